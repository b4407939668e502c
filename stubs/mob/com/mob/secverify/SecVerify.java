// Stand-in for the MobSDK sign-in service SDK (SecVerify one-tap login: operator service not
// available here, so one-tap login is reported unsupported).
// isVerifySupport is false unless a test sets `supported` (a phone whose operator answers the
// support check); preVerify and verify answer onFailure with a VerifyException; the page settings
// and callbacks are kept but no page is ever shown.
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;

public class SecVerify {
    /** 当前环境不支持一键登录 */
    public static final int CODE_UNSUPPORTED = 6119001;

    private static int timeOut = 4000;
    private static boolean autoFinishOAuthPage = true;
    private static UiSettings uiSettings;
    private static OAuthPageEventCallback pageEventCallback;

    /** Only a test sets this. */
    public static boolean supported = false;

    public static boolean isVerifySupport() {
        return supported;
    }

    /**
     * The timeout is kept but never applied, since every call fails at once rather than waiting.
     */
    public static void setTimeOut(int millis) {
        timeOut = millis;
    }

    public static void preVerify(PreVerifyCallback callback) {
        if (callback != null) {
            callback.onFailure(unsupported());
        }
    }

    public static void autoFinishOAuthPage(boolean autoFinish) {
        autoFinishOAuthPage = autoFinish;
    }

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    public static void OtherOAuthPageCallBack(OAuthPageEventCallback callback) {
        pageEventCallback = callback;
    }

    public static void verify(PageCallback pageCallback, GetTokenCallback tokenCallback) {
        if (pageCallback != null) {
            pageCallback.pageCallback(CODE_UNSUPPORTED, "当前环境不支持一键登录");
        }
        if (tokenCallback != null) {
            tokenCallback.onFailure(unsupported());
        }
    }

    /** No authorization page is ever open here, so there is nothing to close. */
    public static void finishOAuthPage() {
    }

    private static VerifyException unsupported() {
        return new VerifyException(CODE_UNSUPPORTED, "当前环境不支持一键登录");
    }
}
