/*
 * Login request body that does not extend UserBody and so carries no token or userId, only the
 * credentials and a registration id.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class LoginBody {
    /**
     * The field holds an email or a phone number but is written under the JSON key "email";
     * renaming the Java field does not change the key sent.
     */
    @SerializedName("email")
    private final String emailOrPhone;
    @SerializedName("password")
    private final String password;
    @SerializedName("registrationId")
    private final String registrationId;

    public LoginBody(String emailOrPhone, String password, String registrationId) {
        this.emailOrPhone = emailOrPhone;
        this.password = password;
        this.registrationId = registrationId;
    }

    public final String getEmailOrPhone() {
        return emailOrPhone;
    }

    public final String getPassword() {
        return password;
    }

    public final String getRegistrationId() {
        return registrationId;
    }
}
