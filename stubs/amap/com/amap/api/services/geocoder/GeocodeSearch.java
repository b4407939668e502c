// Stand-in for the AMap search SDK (geocoding server not available here).
// getFromLocationNameAsyn answers from a small table a run or test fills with putAddress, on the
// main looper: a known name gives one address and code 1000, an unknown one an empty list and
// code 1900.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeocodeSearch {
    /** 请求成功 */
    public static final int CODE_SUCCESS = 1000;
    /** 未知错误（此处即名称不在表中） */
    public static final int CODE_UNKNOWN = 1900;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final Map<String, LatLonPoint> TABLE = new HashMap<String, LatLonPoint>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    /** Test hook: the name (compared after trimming) geocodes to lat/lng. */
    public static void putAddress(String name, double latitude, double longitude) {
        synchronized (TABLE) {
            TABLE.put(name.trim(), new LatLonPoint(latitude, longitude));
        }
    }

    /** Test hook: forgets every name given to putAddress. */
    public static void clearAddresses() {
        synchronized (TABLE) {
            TABLE.clear();
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        String name = query == null || query.getLocationName() == null ? "" : query.getLocationName().trim();
        LatLonPoint found;
        synchronized (TABLE) {
            found = TABLE.get(name);
        }
        final List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
        if (found != null) {
            list.add(new GeocodeAddress(name, new LatLonPoint(found.getLatitude(), found.getLongitude()), null));
        }
        final int code = found != null ? CODE_SUCCESS : CODE_UNKNOWN;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener l = listener;
                if (l != null) {
                    l.onGeocodeSearched(new GeocodeResult(query, list), code);
                }
            }
        });
    }
}
