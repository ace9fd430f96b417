// Stand-in for the XiWan channel SDK, the channel's sign-in and billing service (see README): it signs in
// one device-local account and answers every valid order unpaid.
package com.xiwan.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lorvetor.sdk.floatview.FloatView;

import java.util.UUID;

public class XiWanSDK {

    private static final String TAG = "XiWanSDK";
    private static SdkConfig config;
    /** Never set here: billing answers unpaid unless a test switches it. */
    private static boolean paid;

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        Log.d(TAG, "init appId=" + sdkConfig.appId + " orientation=" + sdkConfig.orientation);
    }

    public static void login(Activity activity, OnLoginListener listener) {
        if (config == null || TextUtils.isEmpty(config.appKey)) {
            listener.onLoginFailed(config == null ? "SDK not initialised" : "empty app key");
            return;
        }
        SharedPreferences account = activity.getSharedPreferences("xiwan_account", Context.MODE_PRIVATE);
        String userId = account.getString("userId", null);
        int isAppReg = 0;
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            account.edit().putString("userId", userId).apply();
            isAppReg = 1;
        }
        listener.onLoginSuccess(userId, UUID.randomUUID().toString(), isAppReg);
    }

    public static void pay(Activity activity, PayInfo payInfo, OnPayListener listener) {
        Log.d(TAG, "pay " + payInfo);
        if (payInfo.money <= 0 || TextUtils.isEmpty(payInfo.orderId)) {
            listener.onPayFailed("invalid order");
        } else if (paid) {
            listener.onPaySuccess(payInfo.orderId);
        } else {
            listener.onPayCancel();
        }
    }

    public static void exit(Activity activity, RoleInfo roleInfo) {
        Log.d(TAG, "exit " + roleInfo);
    }

    public static void showFloatView(Activity activity) {
        FloatView.getInstance(activity).show();
    }
}
