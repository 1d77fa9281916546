/*
 * Holds the server's reply to a phone-verification call as an immutable object. It carries the
 * same full user payload as the login results: token, user id, profile fields, verification and
 * approval flags, language, currency, promo codes, feature settings and store categories. Gson
 * reads each field from the JSON key in its @SerializedName, and BaseResults keeps the success
 * flag, status code and error text passed through super. The class is final and has no setters, so
 * its data is fixed once built.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.AvailableFeaturesModel;
import com.belmerio.passenger.data.network.model.PromoCodeModel;
import com.belmerio.passenger.data.network.model.StoreCategoryModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class VerifyPhoneResults extends BaseResults {
    /**
     * The annotation strings are the JSON keys Gson matches. Changing one alters which part of the
     * reply fills the field, while renaming the Java field does not.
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
     * This flag is read through isPhoneVerified(), while the other boolean, passengerApproved,
     * uses a "get"-prefixed getter.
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
     * Gson reads PromoCodeModel from this generic type to convert each array entry. An absent key
     * leaves the list null, not empty.
     */
    @SerializedName("promoCodes")
    private final java.util.List<PromoCodeModel> promoCodes;
    /**
     * One nested object, whose inner keys are mapped by AvailableFeaturesModel itself.
     */
    @SerializedName("availableFeatures")
    private final AvailableFeaturesModel availableFeatures;
    /**
     * Stored as text, so the value arrives exactly as the server sends it.
     */
    @SerializedName("pin")
    private final String pin;
    @SerializedName("passengerApproved")
    private final boolean passengerApproved;

    /**
     * Gson builds one StoreCategoryModel per array entry, keeping the array's order.
     */
    @SerializedName("storeCategories")
    private final java.util.List<StoreCategoryModel> storeCategories;
    /**
     * Builds an instance in code. The parameter order mirrors the field order, and because most
     * parameters are Strings, swapping two of them compiles unnoticed.
     */
    public VerifyPhoneResults(boolean isSuccess,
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
                              List<PromoCodeModel> promoCodes,
                              AvailableFeaturesModel availableFeatures,
                              String pin,
                              boolean passengerApproved,
                              List<StoreCategoryModel> storeCategories) {
        // Java requires this call first, and it hands the outcome fields to BaseResults before
        // this class assigns its own.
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
        // The list reference is stored as given, not copied, so the caller and this object share
        // it. The same is true of storeCategories.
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
     * Returns the stored list itself, so changes made through it change this object's contents.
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
    public final java.util.List<StoreCategoryModel> getStoreCategories() {
        return storeCategories;
    }

    /**
     * Joins all fields in declaration order across several concatenated literals. Token and userId
     * are single-quoted, the others are bare, and null values appear as null.
     */
    @Override
    public String toString() {
        return "VerifyPhoneResults(token='" + token + "', userId='" + userId + "', " +
                "firstName=" + firstName + ", lastName=" + lastName + ", email=" + email + ", " +
                "countryCode=" + countryCode + ", phoneNumber=" + phoneNumber + ", pictureUrl=" + pictureUrl + ", " +
                "isPhoneVerified=" + isPhoneVerified + ", languageCode=" + languageCode + ", referralCode=" + referralCode + ", " +
                "currency=" + currency + ", promoCodes=" + promoCodes + ", " +
                "availableFeatures=" + availableFeatures + ", pin=" + pin + ",, " +
                "passengerApproved=" + passengerApproved + ",storeCategories=" + storeCategories +" )";
    }
}
