// Stand-in for the AMap navigation SDK (navigation engine not available here).
// Draws a path on the recording AMap stand-in: one polyline through the path's points plus a
// start and an end marker; zoomToSpan moves the camera to the path's bounds.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class RouteOverLay {
    private final AMap aMap;
    private final AMapNaviPath aMapNaviPath;
    private Bitmap startBitmap;
    private Bitmap endBitmap;
    private boolean trafficLine = true;
    private boolean lightsVisible = true;
    private float transparency = 1f;
    private int zindex = 0;
    private Polyline polyline;
    private Marker startMarker;
    private Marker endMarker;

    public RouteOverLay(AMap aMap, AMapNaviPath aMapNaviPath, Context context) {
        this.aMap = aMap;
        this.aMapNaviPath = aMapNaviPath;
    }

    public AMapNaviPath getAMapNaviPath() {
        return aMapNaviPath;
    }

    /**
     * Only stored: addToMap draws one plain polyline whether this is on or off, whereas the SDK's
     * overlay colours the route by traffic state when it is on.
     */
    public void setTrafficLine(boolean trafficLine) {
        this.trafficLine = trafficLine;
    }

    public boolean isTrafficLine() {
        return trafficLine;
    }

    public void setLightsVisible(boolean visible) {
        this.lightsVisible = visible;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        this.startBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        this.endBitmap = bitmap;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        if (polyline != null) {
            polyline.setTransparency(transparency);
        }
    }

    public void setZindex(int zindex) {
        this.zindex = zindex;
        if (polyline != null) {
            polyline.setZIndex(zindex);
        }
    }

    public void addToMap() {
        if (aMap == null || aMapNaviPath == null) {
            return;
        }
        removeFromMap();
        PolylineOptions options = new PolylineOptions();
        for (NaviLatLng p : aMapNaviPath.getCoordList()) {
            options.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        polyline = aMap.addPolyline(options);
        polyline.setTransparency(transparency);
        polyline.setZIndex(zindex);
        NaviLatLng start = aMapNaviPath.getStartPoint();
        NaviLatLng end = aMapNaviPath.getEndPoint();
        if (start != null) {
            startMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(start.getLatitude(), start.getLongitude())).icon(startBitmap).title("起点"));
        }
        if (end != null) {
            endMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(end.getLatitude(), end.getLongitude())).icon(endBitmap).title("终点"));
        }
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
    }

    public void zoomToSpan(int padding) {
        if (aMap == null || aMapNaviPath == null || aMapNaviPath.getCoordList().isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (NaviLatLng p : aMapNaviPath.getCoordList()) {
            builder.include(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }
}
