/*
 * Request body reporting the client build and device: androidVersion, deviceInfo and versionName
 * are strings and versionCode is an int, all sent with the inherited token and userId.
 */
package com.belmerio.passenger.data.network.request.body;

import com.google.gson.annotations.SerializedName;

public final class LatestAppInfoBody extends UserBody {
    @SerializedName("androidVersion")
    private final String androidVersion;
    @SerializedName("deviceInfo")
    private final String deviceInfo;
    /**
     * versionCode is a primitive int, so it always appears in the JSON, while under Gson's default
     * settings a null string field is left out.
     */
    @SerializedName("versionCode")
    private final int versionCode;
    @SerializedName("versionName")
    private final String versionName;

    public LatestAppInfoBody(String token,String userId, String androidVersion, String deviceInfo, int versionCode, String versionName) {
        super(token,userId);
        this.androidVersion = androidVersion;
        this.deviceInfo = deviceInfo;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public final String getAndroidVersion() {
        return this.androidVersion;
    }

    public final String getDeviceInfo() {
        return this.deviceInfo;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final String getVersionName() {
        return this.versionName;
    }
}
