/*
 * Adds the order to the buying role's fields, for the plug-in's pay(); GameActivity fills one
 * through withSampleRole and sampleOrder.
 */
package com.lorvetor.sdk.api;

/**
 * An order: the role that buys, the buy count and the price in yuan.
 */
public class PayInfo extends RoleInfo {

    private int buyNum;
    /**
     * The channel receives price × 100: per the test's logs, 6 gives money=600 and 30 gives
     * money=3000.
     */
    private int price;
    private String orderId;
    /**
     * Free text that reaches the channel as ext; the sample order's "60 gems" shows up in the pay
     * log.
     */
    private String ext;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
