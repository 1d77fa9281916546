/*
 * Request body for signing in or up with an fbAccessToken. It holds that token, profile names,
 * email, pictureUrl, a registrationId, optional coordinates and a pin. Because it does not extend
 * UserBody, no token or userId field is written.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class LoginOrSignUpWithFacebookBody {
    @SerializedName("fbAccessToken")
    private final String fbAccessToken;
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
     * latitude and longitude are boxed Double rather than double, so either can be null. With
     * Gson's default settings a null value is omitted from the JSON instead of being sent as 0.0.
     */
    @SerializedName("latitude")
    private final Double latitude;
    @SerializedName("longitude")
    private final Double longitude;
    @SerializedName("pin")
    private final String pin;

    /**
     * Arguments are stored in the order given, without checks. The parameter list is the same as
     * in LoginOrSignUpWithGmailBody except for the first token, so both bodies can be built from
     * the same values.
     */
    public LoginOrSignUpWithFacebookBody(String fbAccessToken, String firstName, String lastName, String email, String pictureUrl, String registrationId, Double latitude, Double longitude, String pin) {
        this.fbAccessToken = fbAccessToken;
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
        return email;
    }

    public final String getFbAccessToken() {
        return fbAccessToken;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final String getLastName() {
        return lastName;
    }

    public final Double getLatitude() {
        return latitude;
    }

    public final Double getLongitude() {
        return longitude;
    }

    public final String getPictureUrl() {
        return pictureUrl;
    }

    public final String getPin() {
        return pin;
    }

    public final String getRegistrationId() {
        return registrationId;
    }
}
