/*
 * Request body that marks one notification, identified by its long notificationId, as read. It is
 * sent with the token and userId inherited from UserBody.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class SetNotificationReadBody extends UserBody {
    @SerializedName("notificationId")
    private final long notificationId;

    public SetNotificationReadBody(String token,String userId, long notificationId) {
        super(token,userId);
        this.notificationId = notificationId;
    }

    public final long getNotificationId() {
        return notificationId;
    }
}
