/*
 * A server reply with a driver's coordinates for one order, built on the success flag and error
 * fields of BaseResults; the three values are exposed only through getters.
 */
package com.belmerio.passenger.data.network.results;

import com.google.gson.annotations.SerializedName;

/**
 * The position of the driver of the passenger's accepted order, polled while the ride is tracked.
 */
public final class GetDriverPositionResults extends BaseResults {
    @SerializedName("orderId")
    private final long orderId;
    @SerializedName("latitude")
    private final double latitude;
    @SerializedName("longitude")
    private final double longitude;

    /**
     * The first three arguments go unchanged to BaseResults, so the reply can also be built
     * directly with its status.
     */
    public GetDriverPositionResults(boolean isSuccess, int error, String errorMsg, long orderId, double latitude, double longitude) {
        super(isSuccess, error, errorMsg);
        this.orderId = orderId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final long getOrderId() {
        return this.orderId;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }
}
