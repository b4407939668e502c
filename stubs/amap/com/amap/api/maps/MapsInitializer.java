// Stand-in for the AMap 3D map SDK (map renderer not available here).
// Keeps the privacy answers the app gives; nothing else depends on them here.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;

    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static boolean isPrivacyShown() {
        return privacyShown && privacyContained;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }
}
