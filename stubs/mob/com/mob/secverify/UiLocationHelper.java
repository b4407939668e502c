// Stand-in for the MobSDK sign-in service SDK (SecVerify one-tap login: operator service not
// available here, so one-tap login is reported unsupported).
// Where the authorization page laid out its views; no page is shown here, so the map is empty.
package com.mob.secverify;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.List;

public class UiLocationHelper {
    private static final UiLocationHelper INSTANCE = new UiLocationHelper();

    private final HashMap<String, List<Rect>> viewLocations = new HashMap<String, List<Rect>>();

    public static UiLocationHelper getInstance() {
        return INSTANCE;
    }

    public HashMap<String, List<Rect>> getViewLocations() {
        return viewLocations;
    }
}
