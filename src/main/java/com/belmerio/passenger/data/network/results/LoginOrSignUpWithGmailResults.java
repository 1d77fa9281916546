/*
 * Holds the server's reply to a Google-account login-or-sign-up call. It has the same set of
 * fields, JSON keys and getters as the Facebook and password login results, but it is a separate
 * class, so a change to one is not carried over to the others. Gson maps each JSON key to a field
 * through @SerializedName, and BaseResults keeps the success flag, status code and error message.
 * Every field is final and there are no setters, so an instance is only read after it is built.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.AvailableFeaturesModel;
import com.belmerio.passenger.data.network.model.PromoCodeModel;
import com.belmerio.passenger.data.network.model.StoreCategoryModel;

import com.google.gson.annotations.SerializedName;

public final class LoginOrSignUpWithGmailResults extends BaseResults {
    @SerializedName("token")
    private final String token;
    /**
     * Like every other field here, userId is a String and not a number, so Gson keeps whatever
     * text the server sends without parsing it.
     */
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
     * A primitive boolean cannot be null. Unlike the String fields, a missing key here cannot be
     * told apart from false once the field holds its default.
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
     * Each JSON array entry becomes one PromoCodeModel, in array order. If the key is missing,
     * Gson leaves the list unset rather than creating an empty one.
     */
    @SerializedName("promoCodes")
    private final java.util.List<PromoCodeModel> promoCodes;
    /**
     * A single nested object. Its inner keys are mapped by AvailableFeaturesModel's own
     * annotations, not here.
     */
    @SerializedName("availableFeatures")
    private final AvailableFeaturesModel availableFeatures;
    @SerializedName("pin")
    private final String pin;
    @SerializedName("passengerApproved")
    private final boolean passengerApproved;

    /**
     * Like promoCodes, this keeps the JSON array's order, with one StoreCategoryModel per entry.
     */
    @SerializedName("storeCategories")
    private final java.util.List<StoreCategoryModel> storeCategories;
    /**
     * The twenty parameters are positional, with the first three going to the base class and the
     * rest in field order. Since many are Strings, a misplaced argument compiles and only shows up
     * as wrong data.
     */
    public LoginOrSignUpWithGmailResults(boolean isSuccess,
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
        // Must run first, as Java requires, and it hands the outcome fields to BaseResults before
        // any field of this class is set.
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
        // The list is kept by reference with no copy, so the caller and this object share it from
        // here on.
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
     * Returns the shared list itself. Modifying it through this getter changes what later readers
     * of this object see.
     */
    public final java.util.List<PromoCodeModel> getPromoCodes() {
        return promoCodes;
    }

    public final AvailableFeaturesModel getAvailableFeatures() {
        return availableFeatures;
    }

    public final String getPin() {
        return pin;
    }

    /**
     * The boolean getter uses the "get" prefix here, while phone verification uses
     * isPhoneVerified().
     */
    public final boolean getPassengerApproved() {
        return passengerApproved;
    }
    public final java.util.List<StoreCategoryModel> getStoreCategories() {
        return storeCategories;
    }
    /**
     * Builds one line with every field in declaration order. Token and userId are single-quoted,
     * the other values are bare, and null appears as the word null.
     */
    @Override
    public String toString() {
        return "LoginOrSignUpWithGmailResults(token='" + token + "', userId='" + userId + "', firstName=" + firstName + ", lastName=" + lastName + ", email=" + email + ", countryCode=" + countryCode + ", phoneNumber=" + phoneNumber + ", pictureUrl=" + pictureUrl + ", isPhoneVerified=" + isPhoneVerified + ", languageCode=" + languageCode + ", referralCode=" + referralCode + ", currency=" + currency + ",  promoCodes=" + promoCodes + ", availableFeatures=" + availableFeatures + ", pin=" + pin + ",passengerApproved=" + passengerApproved + ", storeCategories=" +storeCategories+" )";
    }
}
