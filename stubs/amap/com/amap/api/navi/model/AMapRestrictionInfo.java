// Stand-in for the AMap navigation SDK (navigation engine not available here).
// Traffic restriction on a path; a straight-line path has none, so the title stays null.
package com.amap.api.navi.model;

public class AMapRestrictionInfo {
    private String restrictionTitle;

    public String getRestrictionTitle() {
        return restrictionTitle;
    }
}
