// Stand-in for the AMap navigation SDK (navigation engine not available here).
// Appears only in AMapNaviListener signatures (or is passed along unread), so it has no members.
package com.amap.api.navi.model;

public class AMapModelCross {
}
