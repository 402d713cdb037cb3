package com.dalrerio.swipe.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtil {

    /**
     * Mobile country code: the first three digits of the network operator, else of the SIM
     * operator; "" when neither is known.
     */
    public static String getMCC(Context context) {
        String mcc = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperator();
        if (TextUtils.isEmpty(operator) || operator.length() < 3) {
            operator = tm.getSimOperator();
        }
        if (!TextUtils.isEmpty(operator) && operator.length() >= 3) {
            mcc = operator.substring(0, 3);
        }
        return mcc;
    }
}
