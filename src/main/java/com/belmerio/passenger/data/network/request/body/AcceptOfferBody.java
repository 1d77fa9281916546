/*
 * Request body that adds one long field, serialized as "id", to the token and userId fields
 * inherited from UserBody.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class AcceptOfferBody extends UserBody {
    @SerializedName("id")
    private final long id;

    public AcceptOfferBody(String token, String userId, long id) {
        super(token,userId);
        this.id = id;
    }

    public final long getId() {
        return id;
    }
}
