/*
 * Wraps the list the server returns under "notifications", with BaseResults' success and error
 * fields. Gson builds each element as a NotificationModel.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.NotificationModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetAllNotificationsResults extends BaseResults {
    @SerializedName("notifications")
    private final List<NotificationModel> notifications;

    public GetAllNotificationsResults(boolean isSuccess, int error, String errorMsg, List<NotificationModel> notifications) {
        super(isSuccess, error, errorMsg);
        this.notifications = notifications;
    }

    /**
     * The list is returned as stored, not copied, and is null if the reply lacked the key.
     */
    public final List<NotificationModel> getNotifications() {
        return this.notifications;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetAllNotificationsResults(notifications=").append(this.notifications).append(')');
        return sb.toString();
    }
}
