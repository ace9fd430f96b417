/*
 * Connects the bridge's AbsSDKPlugin calls to XiWanSDK for login, payment and exit, and forwards
 * the results through the notify methods. It also reports events to the Toutiao TeaAgent and to
 * GDTAction when the JSON SDK params enable them. onUSDKInit reads those params and initialises
 * XiWanSDK and GDTAction, but TeaAgent starts only on the first onResume where its checks and
 * READ_PHONE_STATE both pass. The hasToutiaoSdkInited and mIsGdtInited flags then gate every
 * analytics call. pay keeps the quantity and price in fields so the pay callbacks can report them
 * later.
 */
package com.lorvetor.sdk.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.xiwan.sdk.api.OnLoginListener;
import com.xiwan.sdk.api.OnPayListener;
import com.xiwan.sdk.api.SdkConfig;
import com.xiwan.sdk.api.XiWanSDK;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;

import org.json.JSONObject;

/**
 * Simple implementation of the SDK plugin.
 */
public class XiWanSdkPlugin extends AbsSDKPlugin {

    private Application app;
    private boolean hasToutiaoSdkInited;
    private boolean hasDoOnresume;
    /**
     * Set by pay and read by the pay callbacks; a later pay overwrites it.
     */
    private int goodsNum;
    private int toutiaoAppId;
    private String toutiaoAppName = "";
    private int isuploadtoutiao;
    /**
     * Price from the last PayInfo, reported unscaled to EventUtils.setPurchase.
     */
    private int currentPayMoney;
    private boolean mIsGdtInited;

    public XiWanSdkPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application app) {
        this.app = app;
    }

    @Override
    public void onUSDKInit() {
        super.onUSDKInit();
        long appId = getAppId();
        String appKey = getAppKey();
        int orientation = getOrientation();
        SdkConfig sdkConfig = new SdkConfig();
        sdkConfig.setAppId(appId);
        sdkConfig.setAppKey(appKey);
        sdkConfig.setOrientation(orientation);
        // Runs before the params are parsed, so XiWanSDK is initialised even if the JSON below
        // fails.
        XiWanSDK.init(getContext().getApplicationContext(), sdkConfig);
        String sdkParamsStr = getSDKParams();
        try {
            JSONObject job = new JSONObject(sdkParamsStr);
            // Integer.valueOf throws on non-numeric text, which the catch swallows; fields after
            // the failing one keep their defaults and mIsGdtInited stays false.
            this.toutiaoAppId = Integer.valueOf(job.optString("toutiaoAppId", "0"));
            this.toutiaoAppName = job.optString("toutiaoAppName", "");

            this.isuploadtoutiao = Integer.valueOf(job.optString("isuploadtoutiao", "0"));
            String userActionSetID = job.optString("UserActionSetID");
            String appSecretKey = job.optString("AppSecretKey");
            debug("toutiaoAppId=" + toutiaoAppId + ","
                    + "toutiaoAppName=" + toutiaoAppName + ","
                    + "isuploadtoutiao=" + isuploadtoutiao + ", "
                    + "userActionSetID=" + userActionSetID + ", "
                    + "appSecretKey=" + (TextUtils.isEmpty(appSecretKey) ? "" : "***"));
            // GDT reporting needs both values; if either is empty every gdtLogAction call does
            // nothing.
            if (!TextUtils.isEmpty(userActionSetID) && !TextUtils.isEmpty(appSecretKey)) {
                GDTAction.init(getContext().getApplicationContext(), userActionSetID, appSecretKey);
                mIsGdtInited = true;
                debug("--GDTAction is inited");
            } else {
                mIsGdtInited = false;
                debug("--GDTAction is not inited");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void login(Activity activity) {
        XiWanSDK.login(activity, mOnLoginListener);
    }

    private OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onLoginSuccess(String userId, String token, int isAppReg) {
            UserInfo ui = new UserInfo();
            ui.setUserId(userId);
            ui.setToken(token);
            // isAppReg equal to 1 marks a newly registered user, which drives the register events
            // below.
            ui.setNewUser(isAppReg == 1);
            setCurrentUser(ui);
            notifyLoginSuccess(ui);
            Activity activity = getCurrentActivity();
            // The float view is shown only on a live Activity; a null or finishing one is skipped.
            if (activity != null && !activity.isFinishing()) {
                XiWanSDK.showFloatView(activity);
            }

            if (hasToutiaoSdkInited) {
                TeaAgent.setUserUniqueID(userId);
                if (isAppReg == 1) {
                    debug("注册统计");
                    EventUtils.setRegister("mobile", true);
                }
                debug("登录成功统计");
                EventUtils.setLogin("mobile", true);
            }
            if (ui.isNewUser()) {
                // Sent to GDT whether or not Toutiao stats are on.
                gdtLogAction("REGISTER");
            }
        }

        @Override
        public void onLoginFailed(String errorMsg) {
            notifyLoginFailed(errorMsg);
            if (hasToutiaoSdkInited) {
                debug("登录失败统计");
                EventUtils.setLogin("mobile", false);
            }
        }
    };

    @Override
    public void pay(Activity activity, PayInfo pi) {
        // Logged before XiWanSDK.pay runs, so it is reported even when the payment later fails or
        // is cancelled.
        gdtLogAction("COMPLETE_ORDER");
        com.xiwan.sdk.api.PayInfo payInfo = new com.xiwan.sdk.api.PayInfo();
        goodsNum = pi.getBuyNum();
        currentPayMoney = pi.getPrice();
        // The SDK amount is 100 times the bridge price, so a price of 6 becomes 600.
        payInfo.setMoney(pi.getPrice() * 100);
        payInfo.setBuyNum(pi.getBuyNum());
        payInfo.setOrderId(pi.getOrderId());
        payInfo.setRoleId(pi.getRoleId());
        payInfo.setRoleName(pi.getRoleName());
        payInfo.setRoleLevel(pi.getRoleLevel());
        payInfo.setServerId(pi.getServerId());
        payInfo.setServerName(pi.getServerName());
        payInfo.setExt(pi.getExt());

        XiWanSDK.pay(activity, payInfo, mOnPayListener);
    }

    @Override
    public void onEnterGame(RoleInfo ri) {
        //暂未使用
    }

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        super.onRoleInfoChange(roleInfo);
    }

    @Override
    public void exit(Activity activity, RoleInfo ri, final OnExitListener listener) {
        com.xiwan.sdk.api.RoleInfo roleInfo = new com.xiwan.sdk.api.RoleInfo();
        // With a null RoleInfo an empty XiWan RoleInfo is passed to exit.
        if (ri != null) {
            roleInfo.setRoleId(ri.getRoleId());
            roleInfo.setRoleName(ri.getRoleName());
            roleInfo.setRoleLevel(ri.getRoleLevel());
            roleInfo.setServerId(ri.getServerId());
            roleInfo.setServerName(ri.getServerName());
        }
        XiWanSDK.exit(activity, roleInfo);
        // The listener is called right after XiWanSDK.exit returns, without waiting for any result
        // from it.
        listener.onExit();
    }

    private OnPayListener mOnPayListener = new OnPayListener() {
        @Override
        public void onPaySuccess(String orderId) {
            Log.d("xiwan", "支付成功----(订单号=" + orderId + ")");
            notifyPaySuccess();
            if (hasToutiaoSdkInited) {
                debug("支付成功统计");
                EventUtils.setPurchase(null, null, null, goodsNum, null, null, true, currentPayMoney);
            }
            gdtLogAction("PURCHASE");
        }

        @Override
        public void onPayFailed(String errorMsg) {
            debug("支付失败, 错误内容=" + errorMsg);
            notifyPayFailed(errorMsg);
            if (hasToutiaoSdkInited) {
                debug("支付失败统计");
                EventUtils.setPurchase(null, null, null, goodsNum, null, null, false, currentPayMoney);
            }
        }

        @Override
        public void onPayCancel() {
            debug("支付取消");
            notifyPayCancel();
        }
    };

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // hasDoOnresume is set only after a successful init, so a denied permission means the
        // check runs again on the next resume.
        if (!hasDoOnresume && checkIfStatistice() &&
                checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            initStatisticsSdk();
            hasDoOnresume = true;
        }
        // TeaAgent resume and pause tracking starts only once initStatisticsSdk has run.
        if (hasToutiaoSdkInited) {
            debug("onResume");
            TeaAgent.onResume(activity);
        }
        // Runs on every resume, so START_APP can be logged many times in one session.
        reportAppStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (hasToutiaoSdkInited) {
            TeaAgent.onPause(activity);
        }
    }

    private void initStatisticsSdk() {
        TeaAgent.init(TeaConfigBuilder.create(getContext().getApplicationContext())
                .setAppName(toutiaoAppName)
                .setChannel(getChannelId())
                .setAid(toutiaoAppId)
                .createTeaConfig());
        hasToutiaoSdkInited = true;
        debug("统计sdk初始化成功");
    }

    /**
     * 是否启用头条统计
     */
    private boolean checkIfStatistice() {
        // Returns true only when isuploadtoutiao is exactly 1 and both the Toutiao app id and name
        // are set; a value of 2 still returns false.
        if (isuploadtoutiao > 0 && toutiaoAppId > 0 && !TextUtils.isEmpty(toutiaoAppName)) {
            if (isuploadtoutiao != 1) {
                debug("该渠道不统计");
                return false;
            }
        } else {
            debug("该渠道不统计");
            return false;
        }
        return true;
    }

    private void reportAppStart(Activity activity) {
        // Without READ_PHONE_STATE the start event is skipped for this resume only.
        if (checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            debug("--reportAppStart");
            gdtLogAction("START_APP");
        } else {
            debug("--reportAppStart: no permission");
        }
    }

    public void gdtLogAction(String actionType) {
        // When GDTAction was not initialised in onUSDKInit, all action types are dropped without
        // notice.
        if (mIsGdtInited) {
            debug("--gdtLogAction actionType=" + actionType);
            GDTAction.logAction(actionType);
        }
    }

}
