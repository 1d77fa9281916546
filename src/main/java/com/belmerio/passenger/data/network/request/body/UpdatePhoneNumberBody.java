/*
 * Request body that sends a new phone number as two separate strings, countryCode and phoneNumber,
 * with the inherited token and userId. Nothing here joins or formats them, so the caller supplies
 * each part.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class UpdatePhoneNumberBody extends UserBody {
    @SerializedName("countryCode")
    private final String countryCode;
    @SerializedName("phoneNumber")
    private final String phoneNumber;

    public UpdatePhoneNumberBody(String token,String userId, String countryCode, String phoneNumber) {
        super(token,userId);
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }
}
