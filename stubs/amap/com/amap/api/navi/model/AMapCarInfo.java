// Stand-in for the AMap navigation SDK (navigation engine not available here).
// Vehicle settings passed to AMapNavi.setCarInfo; the straight-line planner ignores them.
package com.amap.api.navi.model;

public class AMapCarInfo {
}
