// Stand-in for the MobSDK sign-in service SDK (SecVerify one-tap login: operator service not
// available here, so one-tap login is reported unsupported).
package com.mob.secverify;

public interface PageCallback {
    void pageCallback(int code, String result);
}
