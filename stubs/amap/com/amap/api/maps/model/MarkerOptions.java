// Stand-in for the AMap 3D map SDK (map renderer not available here).
// What a marker is drawn from: a position and an optional icon.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class MarkerOptions {
    private LatLng position;
    private Bitmap icon;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
