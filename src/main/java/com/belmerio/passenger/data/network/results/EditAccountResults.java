/*
 * Holds the reply to an account edit: BaseResults' success and error fields plus the
 * phone-verified flag and picture URL, read from "isPhoneVerified" and "pictureUrl".
 */
package com.belmerio.passenger.data.network.results;

import com.google.gson.annotations.SerializedName;

public final class EditAccountResults extends BaseResults {
    /**
     * A missing "isPhoneVerified" key leaves this false, which looks the same as an explicit
     * false.
     */
    @SerializedName("isPhoneVerified")
    private final boolean isPhoneVerified;
    @SerializedName("pictureUrl")
    private final String pictureUrl;

    public EditAccountResults(boolean isSuccess, int error, String errorMsg, boolean isPhoneVerified, String pictureUrl) {
        super(isSuccess, error, errorMsg);
        this.isPhoneVerified = isPhoneVerified;
        this.pictureUrl = pictureUrl;
    }

    /**
     * Returns null when the reply has no "pictureUrl".
     */
    public final String getPictureUrl() {
        return this.pictureUrl;
    }

    public final boolean isPhoneVerified() {
        return this.isPhoneVerified;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EditAccountResults(isPhoneVerified=").append(this.isPhoneVerified).append(", pictureUrl=").append(this.pictureUrl).append(')');
        return sb.toString();
    }
}
