// Stand-in for the XiWan channel SDK's login callback (see README).
package com.xiwan.sdk.api;

public interface OnLoginListener {
    void onLoginSuccess(String userId, String token, int isAppReg);

    void onLoginFailed(String errorMsg);
}
