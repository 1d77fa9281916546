/*
 * Request body for signing in or up with a gmailAccessToken. It carries profile names, email,
 * pictureUrl, a registrationId, optional coordinates and a pin. Like LoginBody it stands alone
 * rather than extending UserBody, so no token or userId field is written.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class LoginOrSignUpWithGmailBody {
    @SerializedName("gmailAccessToken")
    private final String gmailAccessToken;
    @SerializedName("firstName")
    private final String firstName;
    @SerializedName("lastName")
    private final String lastName;
    @SerializedName("email")
    private final String email;
    @SerializedName("pictureUrl")
    private final String pictureUrl;
    @SerializedName("registrationId")
    private final String registrationId;
    /**
     * Boxed Double lets each coordinate be null on its own. Gson with default settings then drops
     * that key, whereas a primitive double would always be written, as 0.0 if unset.
     */
    @SerializedName("latitude")
    private final Double latitude;
    @SerializedName("longitude")
    private final Double longitude;
    @SerializedName("pin")
    private final String pin;

    /**
     * The nine positional arguments, several of them consecutive Strings, are copied without
     * validation. Passing email and pictureUrl swapped, for example, compiles and sends each value
     * under the other's key.
     */
    public LoginOrSignUpWithGmailBody(String gmailAccessToken, String firstName, String lastName, String email, String pictureUrl, String registrationId, Double latitude, Double longitude, String pin) {
        this.gmailAccessToken = gmailAccessToken;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.pictureUrl = pictureUrl;
        this.registrationId = registrationId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.pin = pin;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getGmailAccessToken() {
        return this.gmailAccessToken;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final Double getLatitude() {
        return this.latitude;
    }

    public final Double getLongitude() {
        return this.longitude;
    }

    public final String getPictureUrl() {
        return this.pictureUrl;
    }

    public final String getPin() {
        return this.pin;
    }

    public final String getRegistrationId() {
        return this.registrationId;
    }
}
