// Stand-in for the AMap navigation SDK (navigation engine not available here).
// calculateDriveRoute plans one straight path from the first start point to the first end point
// (waypoints ignored) and reports it to the listeners on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    /** Error code for a request without a start or end point (参数错误). */
    public static final int ERROR_INVALID_PARAMS = 3;

    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<Integer, AMapNaviPath>();
    private int nextRouteId = 12;
    private int selectedRouteId = -1;
    private AMapCarInfo carInfo;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.mainHandler.removeCallbacksAndMessages(null);
            instance.listeners.clear();
            instance.naviPaths.clear();
            instance = null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * Strategy number for the given preferences: the flags as bits (congestion 1, avoidSpeed 2,
     * cost 4, highSpeed 8, multipleRoute 16); -1 when avoiding and preferring highways together.
     */
    public int strategyConvert(boolean congestion, boolean avoidSpeed, boolean cost, boolean highSpeed, boolean multipleRoute) {
        if (avoidSpeed && highSpeed) {
            return -1;
        }
        return (congestion ? 1 : 0) | (avoidSpeed ? 2 : 0) | (cost ? 4 : 0) | (highSpeed ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * strategy is ignored here too; the real AMapNavi uses it to choose its road routes.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        final NaviLatLng start = from == null || from.isEmpty() ? null : from.get(0);
        final NaviLatLng end = to == null || to.isEmpty() ? null : to.get(0);
        if (start == null || end == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
                        l.onCalculateRouteFailure(ERROR_INVALID_PARAMS);
                        l.onCalculateRouteFailure(new AMapCalcRouteResult(ERROR_INVALID_PARAMS, null));
                    }
                }
            });
            return false;
        }
        List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
        coords.add(new NaviLatLng(start.getLatitude(), start.getLongitude()));
        coords.add(new NaviLatLng(end.getLatitude(), end.getLongitude()));
        final int routeId = nextRouteId++;
        naviPaths.clear();
        naviPaths.put(routeId, new AMapNaviPath(coords));
        selectedRouteId = routeId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int[] ids = new int[]{routeId};
                for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
                    l.onCalculateRouteSuccess(ids);
                    l.onCalculateRouteSuccess(new AMapCalcRouteResult(0, ids));
                }
            }
        });
        return true;
    }

    /** Paths of the last calculation, by route id. */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return naviPaths;
    }

    /** The selected path (the last calculated one unless selectRouteId picked another). */
    public AMapNaviPath getNaviPath() {
        return naviPaths.get(selectedRouteId);
    }

    public boolean selectRouteId(int routeId) {
        if (!naviPaths.containsKey(routeId)) {
            return false;
        }
        selectedRouteId = routeId;
        return true;
    }
}
