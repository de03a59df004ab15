/*
 * Wraps one order id: BaseSdk builds it from the game's id, SdkManager from the server's.
 */
package com.ys.sdk.base.model;

public class OrderInfo {
    private final String orderId;

    public OrderInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
