package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.AvailableFeaturesModel;
import com.belmerio.passenger.data.network.model.PromoCodeModel;
import com.belmerio.passenger.data.network.model.StoreCategoryModel;

import x9.b_2;

/**
 * The fields and the constructor order match LoginOrSignUpWithFacebookResults, LoginResults and
 * VerifyPhoneResults one for one. Changing only one of them makes the four drift apart.
 */
public final class LoginOrSignUpWithGmailResults extends BaseResults {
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
     * A primitive boolean cannot be null. If false is passed, it reads false.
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
     * This is also primitive, so false is the only way to express not approved. There is no
     * separate unknown state.
     */
    @b_2("passengerApproved")
    private final boolean passengerApproved;

    @b_2("storeCategories")
    private final java.util.List<StoreCategoryModel> storeCategories;
    /**
     * There are twenty parameters, most of them adjacent Strings. Passing email where firstName
     * belongs still compiles, so every call site must keep this exact order.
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
        // isSuccess, statusCode and errorMsg go to BaseResults. Java requires this before the
        // fields below are set.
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
        // The list is kept as the caller's own reference, not copied, so getPromoCodes returns
        // that same list.
        this.promoCodes = promoCodes;
        this.availableFeatures = availableFeatures;
        this.pin = pin;
        this.passengerApproved = passengerApproved;
        // storeCategories is also held as the passed-in reference.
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
     * This getter is named with get, not is, unlike isPhoneVerified above.
     */
    public final boolean getPassengerApproved() {
        return passengerApproved;
    }
    public final java.util.List<StoreCategoryModel> getStoreCategories() {
        return storeCategories;
    }
    @Override
    public String toString() {
        // Null fields print as "null". Every field of the class appears in this string.
        return "LoginOrSignUpWithGmailResults(token='" + token + "', userId='" + userId + "', firstName=" + firstName + ", lastName=" + lastName + ", email=" + email + ", countryCode=" + countryCode + ", phoneNumber=" + phoneNumber + ", pictureUrl=" + pictureUrl + ", isPhoneVerified=" + isPhoneVerified + ", languageCode=" + languageCode + ", referralCode=" + referralCode + ", currency=" + currency + ",  promoCodes=" + promoCodes + ", availableFeatures=" + availableFeatures + ", pin=" + pin + ",passengerApproved=" + passengerApproved + ", storeCategories=" +storeCategories+" )";
    }
}
