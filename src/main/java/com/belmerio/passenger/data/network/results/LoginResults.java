/*
 * Carries the result of a plain login call as an immutable object. It has the same fields, JSON
 * keys and getters as the social-login results: token, user id, profile data, phone-verified and
 * approval flags, language, currency, promo codes, feature settings and store categories. Gson
 * binds each field to the key in its @SerializedName, and the outcome fields come from BaseResults
 * via super. Instances are only read after they are built, since no field has a setter.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.AvailableFeaturesModel;
import com.belmerio.passenger.data.network.model.PromoCodeModel;
import com.belmerio.passenger.data.network.model.StoreCategoryModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class LoginResults extends BaseResults {
    /**
     * The string in each annotation, not the field name, decides which JSON key Gson reads.
     * Renaming a field leaves the mapping intact.
     */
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
     * The getter for this flag is isPhoneVerified(), while passengerApproved below is read with
     * getPassengerApproved().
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
     * Gson uses the generic type to build each array entry as a PromoCodeModel. A missing key is
     * not turned into an empty list, so readers should allow for null.
     */
    @SerializedName("promoCodes")
    private final java.util.List<PromoCodeModel> promoCodes;
    @SerializedName("availableFeatures")
    private final AvailableFeaturesModel availableFeatures;
    /**
     * Stored as text, so the value keeps its exact characters, such as leading zeros.
     */
    @SerializedName("pin")
    private final String pin;
    @SerializedName("passengerApproved")
    private final boolean passengerApproved;

    /**
     * One StoreCategoryModel per JSON array entry, in the order the array lists them.
     */
    @SerializedName("storeCategories")
    private final java.util.List<StoreCategoryModel> storeCategories;

    /**
     * Creates an instance from code. Arguments must follow the field order exactly, and because
     * most are Strings, two swapped values compile without complaint.
     */
    public LoginResults(boolean isSuccess,
                        int statusCode,
                        String errorMsg,
                        String token,
                        String userId,
                        String firstName,
                        String lastName,
                        String email,
                        String countryCode,
                        String phoneNumber,
                        String pictureUrl,
                        boolean isPhoneVerified,
                        String languageCode,
                        String referralCode,
                        String currency,
                        java.util.List<PromoCodeModel> promoCodes,
                        AvailableFeaturesModel availableFeatures,
                        String pin,
                        boolean passengerApproved,
                        java.util.List<StoreCategoryModel> storeCategories) {
        // Passes the success flag, status code and error message up to BaseResults. Java requires
        // this call before any field below is assigned.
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
        // Keeps the caller's list reference rather than a copy. Later edits to that list are
        // visible through this object, and the same applies to storeCategories.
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
     * Hands back the stored list itself, so changes made through it alter this object's state.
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
     * Renders the fields in declaration order. Token and userId are quoted with single quotes, the
     * others are bare, and null values print as null.
     */
    @Override
    public String toString() {
        return "LoginResults(token='" + token + "', userId='" + userId + "', firstName=" + firstName + ", lastName=" + lastName + ", email=" + email + ", countryCode=" + countryCode + ", phoneNumber=" + phoneNumber + ", pictureUrl=" + pictureUrl + ", isPhoneVerified=" + isPhoneVerified + ", languageCode=" + languageCode + ", referralCode=" + referralCode + ", currency=" + currency + ", promoCodes=" + promoCodes + ", availableFeatures=" + availableFeatures + ", pin=" + pin + ",, passengerApproved=" + passengerApproved + ",storeCategories=" + storeCategories + " )";
    }
}
