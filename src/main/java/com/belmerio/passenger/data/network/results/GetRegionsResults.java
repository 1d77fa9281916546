/*
 * Wraps the "regions" array of a server reply as RegionModel elements, beside BaseResults' success
 * and error fields.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.RegionModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetRegionsResults extends BaseResults {
    @SerializedName("regions")
    private final List<RegionModel> regions;

    public GetRegionsResults(boolean isSuccess, int error, String errorMsg, List<RegionModel> regions) {
        super(isSuccess, error, errorMsg);
        this.regions = regions;
    }

    public final List<RegionModel> getRegions() {
        return this.regions;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints the regions through each RegionModel's toString; a null list prints as "null".
        sb.append("GetRegionsResults(regions=").append(this.regions).append(')');
        return sb.toString();
    }
}
