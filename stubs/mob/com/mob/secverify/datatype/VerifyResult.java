// Stand-in for the MobSDK sign-in service SDK (SecVerify one-tap login: operator service not
// available here, so one-tap login is reported unsupported).
// Token of a successful one-tap login; never produced here.
package com.mob.secverify.datatype;

public class VerifyResult {
    private final String opToken;
    private final String token;
    private final String operator;

    public VerifyResult(String opToken, String token, String operator) {
        this.opToken = opToken;
        this.token = token;
        this.operator = operator;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getToken() {
        return token;
    }

    public String getOperator() {
        return operator;
    }
}
