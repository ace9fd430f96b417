// Stand-in for Toutiao's event reporting (see README): each call logs the event it would send.
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

    private static final String TAG = "EventUtils";

    public static void setRegister(String method, boolean success) {
        Log.d(TAG, "register method=" + method + " success=" + success);
    }

    public static void setLogin(String method, boolean success) {
        Log.d(TAG, "login method=" + method + " success=" + success);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean success, int currencyAmount) {
        Log.d(TAG, "purchase number=" + contentNumber + " success=" + success + " amount=" + currencyAmount);
    }
}
