/*
 * Carries only the order status code from "orderStatus", plus BaseResults' success and error
 * fields, without any other order details.
 */
package com.belmerio.passenger.data.network.results;

import com.google.gson.annotations.SerializedName;

public final class GetOrderStatusResults extends BaseResults {
    @SerializedName("orderStatus")
    private final int orderStatus;

    public GetOrderStatusResults(boolean isSuccess, int error, String errorMsg, int orderStatus) {
        super(isSuccess, error, errorMsg);
        this.orderStatus = orderStatus;
    }

    /**
     * Returns 0 when the key was missing.
     */
    public final int getOrderStatus() {
        return this.orderStatus;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetOrderStatusResults(orderStatus=").append(this.orderStatus).append(')');
        return sb.toString();
    }
}
