/*
 * Request body that sends one registrationId string together with the token and userId inherited
 * from UserBody; the constructor stores it unchanged.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class UpdateRegIdBody extends UserBody {
    @SerializedName("registrationId")
    private final String registrationId;

    public UpdateRegIdBody(String token,String userId, String registrationId) {
        super(token,userId);
        this.registrationId = registrationId;
    }

    public final String getRegistrationId() {
        return registrationId;
    }
}
