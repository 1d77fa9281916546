/*
 * Wraps the "offers" array of a server reply as OfferModel elements, alongside BaseResults'
 * success and error fields.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.OfferModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetAllOffersResults extends BaseResults {
    @SerializedName("offers")
    private final List<OfferModel> offers;

    public GetAllOffersResults(boolean isSuccess, int error, String errorMsg, List<OfferModel> offers) {
        super(isSuccess, error, errorMsg);
        this.offers = offers;
    }

    /**
     * Returns the stored list itself, so a caller's changes show for every other holder; it is
     * null when "offers" is absent.
     */
    public final List<OfferModel> getOffers() {
        return this.offers;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetAllOffersResults(offers=").append(this.offers).append(')');
        return sb.toString();
    }
}
