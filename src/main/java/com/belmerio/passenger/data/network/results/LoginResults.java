package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.AvailableFeaturesModel;
import com.belmerio.passenger.data.network.model.PromoCodeModel;
import com.belmerio.passenger.data.network.model.StoreCategoryModel;

import java.util.List;

import x9.b_2;

/**
 * This class shares its seventeen fields and constructor order with the Facebook, Gmail and
 * VerifyPhone result classes. Keep all four in step when changing one.
 */
public final class LoginResults extends BaseResults {
    @b_2("token")
    private final String token;
    @b_2("userId")
    private final String userId;
    @b_2("firstName")
    private final String firstName;
    @b_2("lastName")
    private final String lastName;
    @b_2("email")
    private final String email;
    @b_2("countryCode")
    private final String countryCode;
    @b_2("phoneNumber")
    private final String phoneNumber;
    @b_2("pictureUrl")
    private final String pictureUrl;
    /**
     * This is a primitive boolean, so it is never null. The constructor always sets it from its
     * argument.
     */
    @b_2("isPhoneVerified")
    private final boolean isPhoneVerified;
    @b_2("languageCode")
    private final String languageCode;
    @b_2("referralCode")
    private final String referralCode;
    @b_2("currency")
    private final String currency;
    @b_2("promoCodes")
    private final java.util.List<PromoCodeModel> promoCodes;
    @b_2("availableFeatures")
    private final AvailableFeaturesModel availableFeatures;
    @b_2("pin")
    private final String pin;
    /**
     * This is also a primitive boolean, so it has no null case to handle when it is read.
     */
    @b_2("passengerApproved")
    private final boolean passengerApproved;

    @b_2("storeCategories")
    private final java.util.List<StoreCategoryModel> storeCategories;

    /**
     * Many String parameters sit next to each other here, so swapping, for example, firstName and
     * lastName compiles without error. The argument order is the only guard.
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
        // The status trio goes to BaseResults first, which Java requires before the field
        // assignments below.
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
        // The list is stored by reference with no copy, so edits the caller makes afterwards are
        // visible through getPromoCodes.
        this.promoCodes = promoCodes;
        this.availableFeatures = availableFeatures;
        this.pin = pin;
        this.passengerApproved = passengerApproved;
        // The same holds here: getStoreCategories returns the exact list passed in.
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

    public final List<PromoCodeModel> getPromoCodes() {
        return promoCodes;
    }


    public final AvailableFeaturesModel getAvailableFeatures() {
        return availableFeatures;
    }

    public final String getPin() {
        return pin;
    }

    /**
     * The name uses get rather than is, unlike isPhoneVerified, so callers must use it as written.
     */
    public final boolean getPassengerApproved() {
        return passengerApproved;
    }

    public final List<StoreCategoryModel> getStoreCategories() {
        return storeCategories;
    }

    @Override
    public String toString() {
        // Null Strings or lists print as "null". Lists are printed through their own toString.
        return "LoginResults(token='" + token + "', userId='" + userId + "', firstName=" + firstName + ", lastName=" + lastName + ", email=" + email + ", countryCode=" + countryCode + ", phoneNumber=" + phoneNumber + ", pictureUrl=" + pictureUrl + ", isPhoneVerified=" + isPhoneVerified + ", languageCode=" + languageCode + ", referralCode=" + referralCode + ", currency=" + currency + ", promoCodes=" + promoCodes + ", availableFeatures=" + availableFeatures + ", pin=" + pin + ",, passengerApproved=" + passengerApproved + ",storeCategories=" + storeCategories + " )";
    }
}
