// Stand-in for the XiWan channel SDK's init config (sign-in and billing service; see README).
package com.xiwan.sdk.api;

public class SdkConfig {

    long appId;
    String appKey;
    int orientation;

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
