/*
 * Request body that submits a confirmationCode and a referralCode with the inherited token and
 * userId. Both are plain strings stored as given, and with default Gson settings a null value in
 * either is left out of the JSON.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class VerifyPhoneNumberBody extends UserBody {
    @SerializedName("confirmationCode")
    private final String confirmationCode;
    @SerializedName("referralCode")
    private final String referralCode;

    public VerifyPhoneNumberBody(String token,String userId, String confirmationCode, String referralCode) {
       super(token,userId);
       this.confirmationCode = confirmationCode;
       this.referralCode = referralCode;
    }

    public final String getConfirmationCode() {
        return confirmationCode;
    }

    public final String getReferralCode() {
        return referralCode;
    }
}
