/*
 * Request body that rates one order with its long orderId, a float rating and a free-text comment,
 * plus the inherited token and userId.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class RateDriverBody extends UserBody {
    @SerializedName("orderId")
    private final long orderId;
    /**
     * The rating is stored as given. No range is enforced here, so whatever float the caller
     * passes is sent on.
     */
    @SerializedName("rating")
    private final float rating;
    @SerializedName("comment")
    private final String comment;

    public RateDriverBody(String token,String userId, long orderId, float rating, String comment) {
        super(token,userId);
        this.orderId = orderId;
        this.rating = rating;
        this.comment = comment;
    }

    public final String getComment() {
        return comment;
    }

    public final long getOrderId() {
        return orderId;
    }

    public final float getRating() {
        return rating;
    }
}
