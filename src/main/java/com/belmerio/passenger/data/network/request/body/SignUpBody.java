/*
 * Account creation request body holding names, email, picture, password, optional coordinates, a
 * pin and a signUpRegistrationCode. It does not extend UserBody, so it sends no token or userId.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class SignUpBody {
    @SerializedName("firstName")
    private final String firstName;
    @SerializedName("lastName")
    private final String lastName;
    @SerializedName("email")
    private final String email;
    @SerializedName("picture")
    private final String picture;
    @SerializedName("password")
    private final String password;
    /**
     * The coordinates are boxed Double and may be null. With default Gson settings a null
     * coordinate is omitted from the JSON rather than sent as 0.0.
     */
    @SerializedName("latitude")
    private final Double latitude;
    @SerializedName("longitude")
    private final Double longitude;
    @SerializedName("pin")
    private final String pin;
    @SerializedName("signUpRegistrationCode")
    private final String signUpRegistrationCode;

    /**
     * Unlike the social sign-up bodies, this one takes a password and a signUpRegistrationCode and
     * has no access token or registrationId. All nine arguments are stored as given, with no
     * checks on format or emptiness.
     */
    public SignUpBody(String firstName, String lastName, String email, String picture, String password, Double latitude, Double longitude, String pin, String signUpRegistrationCode) {


        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.picture = picture;
        this.password = password;
        this.latitude = latitude;
        this.longitude = longitude;
        this.pin = pin;
        this.signUpRegistrationCode = signUpRegistrationCode;
    }


    public final String getEmail() {
        return email;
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

    public final String getPassword() {
        return password;
    }

    public final String getPicture() {
        return picture;
    }

    public final String getPin() {
        return pin;
    }

    public final String getSignUpRegistrationCode() {
        return signUpRegistrationCode;
    }
}
