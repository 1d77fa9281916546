/*
 * Wraps promo codes from the "promoCodes" key as PromoCodeModel elements, alongside BaseResults'
 * success and error fields.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.PromoCodeModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetPromoCodesResults extends BaseResults {
    @SerializedName("promoCodes")
    private final List<PromoCodeModel> promoCodes;

    public GetPromoCodesResults(boolean isSuccess, int error, String errorMsg, List<PromoCodeModel> promoCodes) {
        super(isSuccess, error, errorMsg);
        this.promoCodes = promoCodes;
    }

    /**
     * The list comes back as stored: null if the key was absent, or empty if the server sent an
     * empty array.
     */
    public final List<PromoCodeModel> getPromoCodes() {
        return this.promoCodes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetPromoCodesResults(promoCodes=").append(this.promoCodes).append(')');
        return sb.toString();
    }
}
