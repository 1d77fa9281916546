/*
 * Wraps the rides the server returns under "rides", each parsed into a RideModel, with
 * BaseResults' success and error fields.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.RideModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetHistoryResults extends BaseResults {
    @SerializedName("rides")
    private final List<RideModel> rides;

    public GetHistoryResults(boolean isSuccess, int error, String errorMsg, List<RideModel> rides) {
        super(isSuccess, error, errorMsg);
        this.rides = rides;
    }

    public final List<RideModel> getRides() {
        return this.rides;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints the rides through each RideModel's own toString; BaseResults fields are not
        // included.
        sb.append("GetHistoryResults(rides=").append(this.rides).append(')');
        return sb.toString();
    }
}
