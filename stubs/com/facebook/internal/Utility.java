// Stand-in for the Facebook SDK's internal Utility: SHA-256 hashing, map-to-JSON, and the data-processing restriction (none here).
package com.facebook.internal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Utility {
    private Utility() {
    }

    public static String sha256hash(String key) {
        if (key == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String mapToJsonStr(Map<String, String> map) {
        if (map.isEmpty()) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Returns a fixed false in this stub, whereas the SDK checks the stored data-processing
     * options for limited data use.
     */
    public static boolean isDataProcessingRestricted() {
        return false;
    }
}
