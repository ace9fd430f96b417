// Stand-in for the XiWan channel SDK's order (see README); money is in fen.
package com.xiwan.sdk.api;

public class PayInfo extends RoleInfo {

    int money;
    int buyNum;
    String orderId, ext;

    public void setMoney(int money) {
        this.money = money;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "money=" + money + " buyNum=" + buyNum + " orderId=" + orderId + " " + super.toString() + " ext=" + ext;
    }
}
