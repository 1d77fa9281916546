/*
 * Request body carrying the current and the new password under "currentPassword" and
 * "newPassword", plus the inherited token and userId. Both values are stored as given, and nothing
 * here compares or checks them.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class ChangePasswordBody extends UserBody {
    @SerializedName("currentPassword")
    private final String currentPassword;
    @SerializedName("newPassword")
    private final String newPassword;

    public ChangePasswordBody(String token,String userId, String currentPassword, String newPassword) {
        super(token,userId);
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    public final String getCurrentPassword() {
        return currentPassword;
    }

    public final String getNewPassword() {
        return newPassword;
    }
}
