/*
 * Maps the SIM operator code reported by the telephony service to one of the carrier numbers
 * listed above.
 */
package com.weldavio.driver.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.weldavio.driver.base.MyApp;

/**
 * SIM 卡运营商：1 中国移动，2 中国联通，3 中国电信，0 未知或无卡
 */
public class OperatorUtils {

    public static int getCellularOperatorType() {
        TelephonyManager tm = (TelephonyManager) MyApp.Companion.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator both return 0. An empty string or any
        // code not listed in the switch also reaches default and returns 0.
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
