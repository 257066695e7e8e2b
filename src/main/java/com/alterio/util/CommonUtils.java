/*
 * Small helpers: an empty-string test and a phone-number lookup that goes through
 * SDKManager.currentActivity.
 */
package com.alterio.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alterio.common.inface.SDKManager;

public class CommonUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** The line-1 number of the phone; null or "" when the phone has none. */
    public static String getPlayerPhoneNumber() {
        // Needs BaseActivity created first, since currentActivity is null before then.
        TelephonyManager tm = (TelephonyManager) SDKManager.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }
}
