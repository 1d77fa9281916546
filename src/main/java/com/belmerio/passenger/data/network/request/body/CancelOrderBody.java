/*
 * Request body naming one order by its long id, serialized as "orderId", plus the token and userId
 * fields inherited from UserBody.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class CancelOrderBody extends UserBody {
    @SerializedName("orderId")
    private final long orderId;

    public CancelOrderBody(String token,String userId, long orderId) {
        super(token,userId);
        this.orderId = orderId;
    }

    public final long getOrderId() {
        return orderId;
    }
}
