// Stand-in for the Facebook SDK's ErrorReportData: one saved error report file (error_message, timestamp).
package com.facebook.internal.instrument.errorreport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorReportData {
    private final File file;
    private String errorMessage;
    private Long timestamp;

    public ErrorReportData(File file) {
        this.file = file;
        try {
            JSONObject obj = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            timestamp = obj.optLong("timestamp", 0);
            errorMessage = obj.optString("error_message", null);
        } catch (IOException | JSONException e) {
            // An unreadable report stays invalid.
        }
    }

    public boolean isValid() {
        return errorMessage != null && timestamp != null;
    }

    /** Newest first. */
    public int compareTo(ErrorReportData data) {
        if (timestamp == null) {
            return -1;
        }
        if (data.timestamp == null) {
            return 1;
        }
        return data.timestamp.compareTo(timestamp);
    }

    public void clear() {
        file.delete();
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("timestamp", timestamp).put("error_message", errorMessage).toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
