/*
 * Holds the server's reply to a Facebook login-or-sign-up call as an immutable object: a token, a
 * user id, profile fields, the phone-verified and approval flags, language, currency, promo codes,
 * feature settings and store categories. Gson fills each field from the JSON key named in its
 * @SerializedName. The success flag, status code and error text are kept by BaseResults through
 * the super call. After construction nothing changes, and callers read the data through the
 * getters.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.AvailableFeaturesModel;
import com.belmerio.passenger.data.network.model.PromoCodeModel;
import com.belmerio.passenger.data.network.model.StoreCategoryModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class LoginOrSignUpWithFacebookResults extends BaseResults {
    @SerializedName("token")
    private final String token;
    @SerializedName("userId")
    private final String userId;
    @SerializedName("firstName")
    private final String firstName;
    @SerializedName("lastName")
    private final String lastName;
    @SerializedName("email")
    private final String email;
    @SerializedName("countryCode")
    private final String countryCode;
    @SerializedName("phoneNumber")
    private final String phoneNumber;
    @SerializedName("pictureUrl")
    private final String pictureUrl;
    /**
     * The JSON key keeps the "is" prefix, and the getter below is also isPhoneVerified(). By
     * contrast, passengerApproved is read through getPassengerApproved().
     */
    @SerializedName("isPhoneVerified")
    private final boolean isPhoneVerified;
    @SerializedName("languageCode")
    private final String languageCode;
    @SerializedName("referralCode")
    private final String referralCode;
    @SerializedName("currency")
    private final String currency;
    /**
     * Gson takes the element type from this generic declaration and builds one PromoCodeModel per
     * JSON array entry. An absent key does not become an empty list, so expect null.
     */
    @SerializedName("promoCodes")
    private final java.util.List<PromoCodeModel> promoCodes;
    @SerializedName("availableFeatures")
    private final AvailableFeaturesModel availableFeatures;
    /**
     * Kept as a String, so the value stays exactly as sent, including any leading zeros, and no
     * numeric range applies.
     */
    @SerializedName("pin")
    private final String pin;
    @SerializedName("passengerApproved")
    private final boolean passengerApproved;

    @SerializedName("storeCategories")
    private final java.util.List<StoreCategoryModel> storeCategories;
    /**
     * Builds an instance in code. The parameters follow the field order, and most of them are
     * Strings, so swapping two of them still compiles.
     */
    public LoginOrSignUpWithFacebookResults(boolean isSuccess, int statusCode, String errorMsg, String token, String userId, String firstName,
                                            String lastName, String email, String countryCode, String phoneNumber, String pictureUrl, boolean isPhoneVerified,
                                            String languageCode, String referralCode, String currency, java.util.List<PromoCodeModel> promoCodes,
                                            AvailableFeaturesModel availableFeatures, String pin, boolean passengerApproved,
                                            java.util.List<StoreCategoryModel> storeCategories) {
        // The first three arguments go to BaseResults, which holds the outcome of the call.
        super(isSuccess, statusCode, errorMsg);
        this.token = token;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.pictureUrl = pictureUrl;
        this.isPhoneVerified = isPhoneVerified;
        this.languageCode = languageCode;
        this.referralCode = referralCode;
        this.currency = currency;
        // Stores the caller's list reference without copying it, so later changes to that list
        // show through getPromoCodes(). The same holds for storeCategories.
        this.promoCodes = promoCodes;
        this.availableFeatures = availableFeatures;
        this.pin = pin;
        this.passengerApproved = passengerApproved;
        this.storeCategories = storeCategories;
    }

    public final String getToken() {
        return token;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final String getLastName() {
        return lastName;
    }

    public final String getEmail() {
        return email;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final String getPictureUrl() {
        return pictureUrl;
    }

    public final boolean isPhoneVerified() {
        return isPhoneVerified;
    }

    public final String getLanguageCode() {
        return languageCode;
    }

    public final String getReferralCode() {
        return referralCode;
    }

    public final String getCurrency() {
        return currency;
    }

    /**
     * Returns the stored list itself. A caller that modifies it changes this object's contents
     * even though the field is final.
     */
    public final List<PromoCodeModel> getPromoCodes() {
        return promoCodes;
    }

    public final AvailableFeaturesModel getAvailableFeatures() {
        return availableFeatures;
    }

    public final String getPin() {
        return pin;
    }

    public final boolean getPassengerApproved() {
        return passengerApproved;
    }

    public final List<StoreCategoryModel> getStoreCategories() {
        return storeCategories;
    }


    /**
     * Prints the fields in declaration order. Token and userId are wrapped in single quotes and
     * the rest are printed bare. A null field prints as the text null, and lists print through
     * their own toString.
     */
    @Override
    public String toString() {
        return "LoginOrSignUpWithFacebookResults(token='" + token + "', userId='" + userId + "', firstName=" + firstName + ", lastName=" + lastName + ", email=" + email + ", countryCode=" + countryCode + ", phoneNumber=" + phoneNumber + ", pictureUrl=" + pictureUrl + ", isPhoneVerified=" + isPhoneVerified + ", languageCode=" + languageCode + ", referralCode=" + referralCode + ", currency=" + currency + ", promoCodes=" + promoCodes + ", availableFeatures=" + availableFeatures + ", pin=" + pin + ", passengerApproved=" + passengerApproved + ", storeCategories=" + storeCategories + " )";
    }
}
