/*
 * Immutable payment request. SdkManager sends orderId as game_order_id and the amount as its text
 * form.
 */
package com.ys.sdk.base.model;

/**
 * What the game pays for: its own order id and the amount.
 */
public class PaymentInfo {
    private final String orderId;
    private final double amount;

    public PaymentInfo(String orderId, double amount) {
        this.orderId = orderId;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }
}
