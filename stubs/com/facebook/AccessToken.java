// Stand-in for the Facebook SDK's AccessToken: token string, application and user ids, and the current token of the process.
package com.facebook;

public final class AccessToken {
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String USER_ID_KEY = "user_id";

    private static AccessToken currentAccessToken;

    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String accessToken, String applicationId, String userId) {
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
