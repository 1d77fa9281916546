/*
 * Holds a sign-up reply with a token, user id, referral code, picture URL and PIN, along with the
 * outcome fields kept by BaseResults. It is much smaller than the login results, with no profile,
 * promo or feature data. Gson binds each field to the key in its @SerializedName, and the object
 * is read-only after construction.
 */
package com.belmerio.passenger.data.network.results;

import com.google.gson.annotations.SerializedName;

public final class SignUpResults extends BaseResults {
    @SerializedName("token")
    private final String token;
    @SerializedName("userId")
    private final String userId;
    @SerializedName("referralCode")
    private final String referralCode;
    @SerializedName("pictureUrl")
    private final String pictureUrl;
    /**
     * Kept as a String, so the value keeps its exact characters.
     */
    @SerializedName("pin")
    private final String pin;

    /**
     * The first three arguments go to BaseResults, and the remaining five follow the field order.
     * All five are Strings, so a swapped pair still compiles.
     */
    public SignUpResults(boolean isSuccess,
                         int statusCode,
                         String errorMsg,
                         String token,
                         String userId,
                         String referralCode,
                         String pictureUrl,
                         String pin) {
        super(isSuccess, statusCode, errorMsg);
        this.token = token;
        this.userId = userId;
        this.referralCode = referralCode;
        this.pictureUrl = pictureUrl;
        this.pin = pin;
    }

    public final String getPictureUrl() {
        return pictureUrl;
    }

    public final String getPin() {
        return pin;
    }

    public final String getReferralCode() {
        return referralCode;
    }

    public final String getToken() {
        return token;
    }

    public final String getUserId() {
        return userId;
    }


    @Override
    public String toString() {
        // Prints only token, userId and referralCode. The pictureUrl and pin fields are not part
        // of this text.
        return "SignUpResults(token='" + token + "', userId='" + userId + "', referralCode=" + referralCode + ')';
    }
}
