// Stand-in for the MobSDK sign-in service SDK (SecVerify one-tap login: operator service not
// available here, so one-tap login is reported unsupported).
// Keeps the custom views the app registers for the authorization page (never shown here).
package com.mob.secverify;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CustomUIRegister {
    private static final List<View> customizedUi = new ArrayList<View>();
    private static final List<View> titleBarCustomizedUi = new ArrayList<View>();
    private static CustomViewClickListener customizedListener;
    private static CustomViewClickListener titleBarListener;

    public static void addCustomizedUi(List<View> views, CustomViewClickListener listener) {
        customizedUi.clear();
        if (views != null) {
            customizedUi.addAll(views);
        }
        customizedListener = listener;
    }

    public static void addTitleBarCustomizedUi(List<View> views, CustomViewClickListener listener) {
        titleBarCustomizedUi.clear();
        if (views != null) {
            titleBarCustomizedUi.addAll(views);
        }
        titleBarListener = listener;
    }
}
