/*
 * Base class for the authenticated request bodies. It holds token and userId, and Gson writes
 * these inherited fields into each subclass's JSON next to the subclass's own fields.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public class UserBody {
    @SerializedName("token")
    private final String token;
    @SerializedName("userId")
    private final String userId;

    public UserBody(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getUserId() {
        return this.userId;
    }
}
