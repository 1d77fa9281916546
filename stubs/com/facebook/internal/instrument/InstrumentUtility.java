// Stand-in for the Facebook SDK's InstrumentUtility: the report directory in the cache; reports are sent nowhere.
package com.facebook.internal.instrument;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;

import java.io.File;

import org.json.JSONArray;

public final class InstrumentUtility {
    private InstrumentUtility() {
    }

    public static File getInstrumentReportDir() {
        File dir = new File(FacebookSdk.getApplicationContext().getCacheDir(), "instrument");
        return dir.exists() || dir.mkdirs() ? dir : null;
    }

    /** The SDK posts the reports to the Graph API; with no Facebook server here nothing is sent and the callback never runs. */
    public static void sendReports(String key, JSONArray reports, GraphRequest.Callback callback) {
    }
}
