/*
 * Request body for account edits: seven profile strings, each written under a JSON key equal to
 * its field name, plus the inherited token and userId. Every field is final and set only in the
 * constructor, so a caller builds a new instance for each change.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class EditAccountBody extends UserBody {
    @SerializedName("firstName")
    private final String firstName;
    @SerializedName("lastName")
    private final String lastName;
    @SerializedName("picture")
    private final String picture;
    @SerializedName("countryCode")
    private final String countryCode;
    @SerializedName("phoneNumber")
    private final String phoneNumber;
    @SerializedName("email")
    private final String email;
    @SerializedName("pin")
    private final String pin;

    /**
     * The arguments are positional and all of type String. Swapping two of them, for example
     * firstName and lastName, still compiles and sends each value under the other's key, because
     * the assignments below simply follow the parameter order.
     */
    public EditAccountBody(String token,
    String userId, String firstName, String lastName, String picture, String countryCode, String phoneNumber, String email, String pin) {
        super(token,userId);
        this.firstName = firstName;
        this.lastName = lastName;
        this.picture = picture;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.pin = pin;
    }

    public final String getCountryCode() {
        return this.countryCode;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final String getPicture() {
        return this.picture;
    }

    public final String getPin() {
        return this.pin;
    }
}
