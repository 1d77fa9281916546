/*
 * Request body for a password reset that identifies the account only by countryCode and
 * phoneNumber. It does not extend UserBody, so no token or userId is sent with it.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class ResetPasswordBody {
    @SerializedName("countryCode")
    private final String countryCode;
    @SerializedName("phoneNumber")
    private final String phoneNumber;

    public ResetPasswordBody(String countryCode, String phoneNumber) {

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
