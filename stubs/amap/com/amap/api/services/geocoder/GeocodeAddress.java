// Stand-in for the AMap search SDK (geocoding server not available here).
// One match of a geocode query.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final String formatAddress;
    private final LatLonPoint latLonPoint;
    private final String adcode;

    public GeocodeAddress(String formatAddress, LatLonPoint latLonPoint, String adcode) {
        this.formatAddress = formatAddress;
        this.latLonPoint = latLonPoint;
        this.adcode = adcode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** Area code; the stand-in's table has none, so null. */
    public String getAdcode() {
        return adcode;
    }
}
