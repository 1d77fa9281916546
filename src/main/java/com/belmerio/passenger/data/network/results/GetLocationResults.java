/*
 * Holds a geocoding reply as a list of GeoCodingResultsModel under "results" and a text "status".
 * It does not extend BaseResults, so it has no success flag, error code or status code.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.GeoCodingResultsModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetLocationResults {
    @SerializedName("results")
    private final List<GeoCodingResultsModel> results;
    @SerializedName("status")
    private final String status;

    public GetLocationResults(List<GeoCodingResultsModel> results, String status) {
        this.results = results;
        this.status = status;
    }

    public final List<GeoCodingResultsModel> getResults() {
        return this.results;
    }

    public final String getStatus() {
        return this.status;
    }
}
