/*
 * Request body that refers to one existing order by its long id under "orderId", alongside the
 * token and userId inherited from UserBody.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class ResendOrderBody extends UserBody {
    @SerializedName("orderId")
    private final long orderId;

    public ResendOrderBody(String token,String userId, long orderId) {
        super(token,userId);
        this.orderId = orderId;
    }

    public final long getOrderId() {
        return orderId;
    }
}
