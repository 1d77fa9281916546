/*
 * Holds the reply to an order-creation call: the new order's id and the ids of its start and end
 * locations, all as long values, with the outcome fields kept by BaseResults. Gson maps the JSON
 * keys through @SerializedName.
 */
package com.belmerio.passenger.data.network.results;

import com.google.gson.annotations.SerializedName;

public final class NewOrderResults extends BaseResults {

    @SerializedName("orderId")
    private final long orderId;
    @SerializedName("startLocationId")
    private final long startLocationId;
    @SerializedName("endLocationId")
    private final long endLocationId;

    /**
     * The first three arguments go to BaseResults, and the three ids follow in field order.
     */
    public NewOrderResults(boolean isSuccess, int statusCode, String errorMsg, long orderId, long startLocationId, long endLocationId) {
        super(isSuccess, statusCode, errorMsg);
        this.orderId = orderId;
        this.startLocationId = startLocationId;
        this.endLocationId = endLocationId;

    }

    public final long getEndLocationId() {
        return endLocationId;
    }

    public final long getOrderId() {
        return orderId;
    }

    public final long getStartLocationId() {
        return startLocationId;
    }

    @Override
    public String toString() {
        // The closing ')' is a char, which Java appends to the String as a character, not as a
        // number.
        return "NewOrderResults(orderId=" + orderId + ", startLocationId=" + startLocationId + ", endLocationId=" + endLocationId + ')';
    }
}
