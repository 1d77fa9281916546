/*
 * Holds the reply to adding a promo code: BaseResults' success and error fields plus the code's
 * currency, expiry, type and value. Gson reads each of these from the key named in its annotation.
 */
package com.belmerio.passenger.data.network.results;

import com.google.gson.annotations.SerializedName;

public final class AddPromoCodeResults extends BaseResults {
    @SerializedName("currency")
    private final String currency;
    @SerializedName("expiresAt")
    private final long expiresAt;
    @SerializedName("type")
    private final int type;
    @SerializedName("value")
    private final float value;

    /**
     * Arguments come in the order expiresAt, value, currency, type. An int widens silently to long
     * or float, so swapping type with expiresAt or value still compiles and fills the wrong field.
     */
    public AddPromoCodeResults(boolean isSuccess, int error, String errorMsg, long expiresAt, float value, String currency, int type) {
        super(isSuccess, error, errorMsg);
        this.expiresAt = expiresAt;
        this.value = value;
        this.currency = currency;
        this.type = type;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final long getExpiresAt() {
        return this.expiresAt;
    }

    public final int getType() {
        return this.type;
    }

    public final float getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AddPromoCodeResults(expiresAt=").append(this.expiresAt).append(", value=").append(this.value).append(", currency=").append(this.currency).append(", type=").append(this.type).append(')');
        return sb.toString();
    }
}
