// Stand-in for the AMap 3D map SDK (map renderer not available here).
// Draws nothing: it records the markers, polylines and camera moves it is given so a test can
// inspect them (getMarkers, getPolylines, getCameraUpdates, getPolylineClickListener).
package com.amap.api.maps;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_BUS = 5;

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<CameraUpdate> cameraUpdates = new ArrayList<CameraUpdate>();
    private OnPolylineClickListener polylineClickListener;
    private int mapType = MAP_TYPE_NORMAL;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        this.polylineClickListener = listener;
    }

    public OnPolylineClickListener getPolylineClickListener() {
        return polylineClickListener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Only recorded here; the real map moves its view, and animateCamera does so gradually.
     */
    public void animateCamera(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    public void moveCamera(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** Markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Polylines now on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return polylines;
    }

    /** Every camera move asked for, oldest first. */
    public List<CameraUpdate> getCameraUpdates() {
        return cameraUpdates;
    }
}
