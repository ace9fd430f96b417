// Stand-in for the XiWan channel SDK's pay callback (see README).
package com.xiwan.sdk.api;

public interface OnPayListener {
    void onPaySuccess(String orderId);

    void onPayFailed(String errorMsg);

    void onPayCancel();
}
