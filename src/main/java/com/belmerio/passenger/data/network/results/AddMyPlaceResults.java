/*
 * Holds the reply to adding a saved place: BaseResults' success and error fields plus the new
 * place's id, which Gson reads from the "id" key.
 */
package com.belmerio.passenger.data.network.results;

import com.google.gson.annotations.SerializedName;

public final class AddMyPlaceResults extends BaseResults {
    @SerializedName("id")
    private final long id;

    public AddMyPlaceResults(boolean isSuccess, int error, String errorMsg, long id) {
        super(isSuccess, error, errorMsg);
        this.id = id;
    }

    public final long getId() {
        return this.id;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only id is printed; the success flag, error and status code from BaseResults stay out of
        // this text.
        sb.append("AddMyPlaceResults(id=").append(id).append(')');
        return sb.toString();
    }
}
