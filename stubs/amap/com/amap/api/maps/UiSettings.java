// Stand-in for the AMap 3D map SDK (map renderer not available here).
// Map controls; only the zoom buttons switch is used.
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
