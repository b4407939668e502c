// Stand-in for the AMap search SDK (geocoding server not available here).
// Reverse-geocoding result; it appears only in the listener signature (never produced here).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
