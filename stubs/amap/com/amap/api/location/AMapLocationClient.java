// Stand-in for the AMap location SDK (device location service not available here).
// startLocation answers, on the main looper, the position a run or test set with
// setTestLocation / mockLocation; when none is set it answers an error (errorCode 13).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static volatile AMapLocation testLocation;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private Runnable pending;

    public AMapLocationClient(Context context) {
    }

    /** Test hook: the position every client answers from now on; null makes location fail. */
    public static void setTestLocation(AMapLocation location) {
        testLocation = location;
    }

    /** Test hook: a successful position at lat/lng in the given city. */
    public static void mockLocation(double latitude, double longitude, String city) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setCity(city);
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        setTestLocation(location);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Answers once per call (the app only asks for one-shot locations); stopLocation or onDestroy
     * before the answer is delivered cancels it.
     */
    public void startLocation() {
        stopLocation();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(currentResult());
                }
            }
        };
        mainHandler.post(pending);
    }

    public void stopLocation() {
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentResult() {
        AMapLocation set = testLocation;
        if (set != null) {
            // A copy, so a listener changing it does not alter what later clients answer.
            AMapLocation copy = new AMapLocation(set);
            copy.setErrorCode(set.getErrorCode());
            copy.setErrorInfo(set.getErrorInfo());
            copy.setCity(set.getCity());
            return copy;
        }
        AMapLocation error = new AMapLocation("");
        error.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        error.setErrorInfo("定位失败：没有可用的定位信息");
        error.setCity("");
        return error;
    }
}
