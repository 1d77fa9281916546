/*
 * Common base for the server replies in this package: Gson fills the success flag, error code and
 * error message from the "success", "error" and "errorMsg" keys, and subclasses add their own
 * payload fields. isSuccess and statusCode are not final, so code can change them after parsing
 * through the two setters.
 */
package com.belmerio.passenger.data.network.results;

import com.google.gson.annotations.SerializedName;

public class BaseResults {
    @SerializedName("error")
    private final int error;
    @SerializedName("errorMsg")
    private final String errorMsg;
    /**
     * With no annotation, Gson maps this to a "statusCode" key if one is present; otherwise it
     * stays 0 until setStatusCode is called.
     */
    private int statusCode;
    @SerializedName("success")
    private boolean isSuccess;

    public BaseResults(boolean isSuccess, int error, String errorMsg) {
        this.isSuccess = isSuccess;
        this.error = error;
        this.errorMsg = errorMsg;
    }

    public final int getError() {
        return this.error;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final boolean isSuccess() {
        return this.isSuccess;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BaseResults(isSuccess=").append(this.isSuccess).append(", error=").append(this.error).append(", errorMsg=").append(this.errorMsg).append(", statusCode=").append(this.statusCode).append(')');
        return sb.toString();
    }
}
