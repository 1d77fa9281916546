/*
 * Request body for sending a message on an order: the message text, the long orderId and a long
 * datetime, plus the inherited token and userId.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class SendMessageBody extends UserBody {
    @SerializedName("message")
    private final String message;
    @SerializedName("orderId")
    private final long orderId;
    /**
     * datetime comes from the caller. This class does not fill it in, so the value sent is exactly
     * what the constructor received.
     */
    @SerializedName("datetime")
    private final long datetime;

    public SendMessageBody(String token,String userId, String message, long orderId, long datetime) {

        super(token,userId);
        this.message = message;
        this.orderId = orderId;
        this.datetime = datetime;
    }

    public final long getDatetime() {
        return datetime;
    }

    public final String getMessage() {
        return message;
    }

    public final long getOrderId() {
        return orderId;
    }
}
