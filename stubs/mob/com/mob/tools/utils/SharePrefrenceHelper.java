// Stand-in for the MobSDK sign-in service SDK (SecVerify one-tap login: operator service not
// available here, so one-tap login is reported unsupported).
// The app only declares a field of this type and never uses it.
package com.mob.tools.utils;

public class SharePrefrenceHelper {
}
