// Stand-in for the MobSDK sign-in service SDK (SecVerify one-tap login: operator service not
// available here, so one-tap login is reported unsupported).
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(Throwable t);
}
