/*
 * Wraps the "messages" array of a server reply as MessageModel elements, beside BaseResults'
 * success and error fields.
 */
package com.belmerio.passenger.data.network.results;

import com.belmerio.passenger.data.network.model.MessageModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetMessagesResults extends BaseResults {
    @SerializedName("messages")
    private final List<MessageModel> messages;

    public GetMessagesResults(boolean isSuccess, int error, String errorMsg, List<MessageModel> messages) {
        super(isSuccess, error, errorMsg);
        this.messages = messages;
    }

    /**
     * An empty JSON array gives an empty list, while a missing or null key gives null, so callers
     * need to handle both.
     */
    public final List<MessageModel> getMessages() {
        return this.messages;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetMessagesResults(messages=").append(this.messages).append(')');
        return sb.toString();
    }
}
