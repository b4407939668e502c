// Stand-in for the AMap navigation SDK (navigation engine not available here).
// A planned path: here the straight line from the start point to the end point.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coordList;
    private final AMapRestrictionInfo restrictionInfo = new AMapRestrictionInfo();

    public AMapNaviPath(List<NaviLatLng> coordList) {
        this.coordList = new ArrayList<NaviLatLng>(coordList);
    }

    /** Every point of the path in order: start, end. */
    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public NaviLatLng getStartPoint() {
        return coordList.isEmpty() ? null : coordList.get(0);
    }

    public NaviLatLng getEndPoint() {
        return coordList.isEmpty() ? null : coordList.get(coordList.size() - 1);
    }

    public AMapRestrictionInfo getRestrictionInfo() {
        return restrictionInfo;
    }
}
