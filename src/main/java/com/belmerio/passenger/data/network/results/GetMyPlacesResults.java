/*
 * Holds saved places from the "places" key as PlaceModel elements, plus BaseResults' success and
 * error fields.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.PlaceModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetMyPlacesResults extends BaseResults {
    @SerializedName("places")
    private final List<PlaceModel> places;

    /**
     * Stores the given list reference as is, so later changes to that list show through getPlaces.
     */
    public GetMyPlacesResults(boolean isSuccess, int error, String errorMsg, List<PlaceModel> places) {
        super(isSuccess, error, errorMsg);
        this.places = places;
    }

    public final List<PlaceModel> getPlaces() {
        return this.places;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetMyPlacesResults(places=").append(this.places).append(')');
        return sb.toString();
    }
}
