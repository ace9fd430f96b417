/*
 * Base for a channel plug-in: a subclass implements login, pay, onEnterGame and exit and reports
 * each outcome through the notify methods, which forward to the single Listener. Call order
 * matters: setListener must come before any notify call, or the forward throws
 * NullPointerException, and onUSDKInit must come before the config getters, which otherwise see an
 * empty Bundle. The signed-in user is held statically, so code without a plug-in, such as
 * InfoDialog, can read it. currentActivity follows onResume only.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;

/**
 * Bridge between the game and a channel SDK. The channel config comes from the application's
 * manifest meta-data; results reach the game through one {@link Listener}.
 */
public abstract class AbsSDKPlugin {

    /** Results of login and pay, as the game receives them. */
    public interface Listener {
        void onLoginSuccess(UserInfo userInfo);

        void onLoginFailed(String errorMsg);

        void onPaySuccess();

        void onPayFailed(String errorMsg);

        void onPayCancel();
    }

    /**
     * Static, so one value is shared by every plug-in instance and outlives any one activity.
     */
    private static UserInfo currentUser;
    private final Context context;
    private Listener listener;
    private Activity currentActivity;
    /**
     * Starts empty so the getters still answer before onUSDKInit; onUSDKInit swaps in the
     * manifest's meta-data Bundle when there is one.
     */
    private Bundle config = new Bundle();

    public AbsSDKPlugin(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void onApplicationCreate(Application app);

    /**
     * If the application has no meta-data, or the lookup fails, config keeps its old value (empty
     * at first), and the getters then work from empty strings.
     */
    public void onUSDKInit() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                config = metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            debug("no channel config: " + e);
        }
    }

    /**
     * String.valueOf gives text for any stored type, so an integer meta-data value such as 10001
     * comes back as "10001"; a missing key gives "".
     */
    private String meta(String key) {
        Object value = config.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * A missing key gives "", and Long.parseLong then throws NumberFormatException, so APP_ID must
     * be present and numeric; getOrientation has the same rule.
     */
    public long getAppId() {
        return Long.parseLong(meta("APP_ID"));
    }

    public String getAppKey() {
        return meta("APP_KEY");
    }

    public int getOrientation() {
        return Integer.parseInt(meta("ORIENTATION"));
    }

    public String getChannelId() {
        return meta("CHANNEL_ID");
    }

    public String getSDKParams() {
        return meta("SDK_PARAMS");
    }

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayInfo pi);

    public abstract void onEnterGame(RoleInfo ri);

    public void onRoleInfoChange(RoleInfo roleInfo) {
    }

    public abstract void exit(Activity activity, RoleInfo ri, OnExitListener listener);

    /**
     * onPause leaves currentActivity unchanged, so after a pause it still names the last resumed
     * activity.
     */
    public void onResume(Activity activity) {
        currentActivity = activity;
    }

    public void onPause(Activity activity) {
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * An instance method that writes the static field, so the most recent call from any plug-in
     * wins.
     */
    public void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }

    /**
     * Runs the listener on the caller's thread, with no check that setListener was called.
     */
    public void notifyLoginSuccess(UserInfo userInfo) {
        listener.onLoginSuccess(userInfo);
    }

    public void notifyLoginFailed(String errorMsg) {
        listener.onLoginFailed(errorMsg);
    }

    public void notifyPaySuccess() {
        listener.onPaySuccess();
    }

    public void notifyPayFailed(String errorMsg) {
        listener.onPayFailed(errorMsg);
    }

    public void notifyPayCancel() {
        listener.onPayCancel();
    }

    public void debug(String msg) {
        Log.d("USDK", msg);
    }

    public boolean checkPermission(Activity activity, String permission) {
        return activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
