// Stand-in for the AMap location SDK (device location service not available here).
// Listener the app passes to AMapLocationClient; a single method, so Kotlin lambdas convert to it.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
