/*
 * Request body that identifies one place by its long id, written as "id", together with the
 * inherited token and userId.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class DeleteMyPlaceBody extends UserBody {
    @SerializedName("id")
    private final long id;

    public DeleteMyPlaceBody(String token,String userId, long id) {
        super(token,userId);
        this.id = id;
    }

    public final long getId() {
        return id;
    }
}
