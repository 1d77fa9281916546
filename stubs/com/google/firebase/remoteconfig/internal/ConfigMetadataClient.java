// Stand-in for firebase-config's ConfigMetadataClient: fetch settings and status kept in SharedPreferences under the library's keys.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Date;

public class ConfigMetadataClient {
    public static final Date LAST_FETCH_TIME_NO_FETCH_YET = new Date(-1L);

    // Private in the library; public here for the app's copies of the library's own lambdas.
    public final SharedPreferences frcMetadata;
    public final Object frcInfoLock = new Object();

    public ConfigMetadataClient(SharedPreferences frcMetadata) {
        this.frcMetadata = frcMetadata;
    }

    /**
     * The library's settings also carry a fetch timeout, which it stores here too; this stub's
     * settings have only the minimum fetch interval, so only that key is written.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        synchronized (frcInfoLock) {
            frcMetadata.edit()
                    .putLong("minimum_fetch_interval_in_seconds", settings.getMinimumFetchIntervalInSeconds())
                    .commit();
        }
    }

    public void updateLastFetchAsSuccessfulAt(Date fetchTime) {
        synchronized (frcInfoLock) {
            frcMetadata.edit()
                    .putInt("last_fetch_status", -1)
                    .putLong("last_fetch_time_in_millis", fetchTime.getTime())
                    .apply();
        }
    }

    public BackoffMetadata getBackoffMetadata() {
        synchronized (frcInfoLock) {
            return new BackoffMetadata(frcMetadata.getInt("num_failed_fetches", 0),
                    new Date(frcMetadata.getLong("backoff_end_time_in_millis", -1L)));
        }
    }

    public static class BackoffMetadata {
        private final int numFailedFetches;
        private final Date backoffEndTime;

        BackoffMetadata(int numFailedFetches, Date backoffEndTime) {
            this.numFailedFetches = numFailedFetches;
            this.backoffEndTime = backoffEndTime;
        }

        public Date getBackoffEndTime() {
            return backoffEndTime;
        }
    }
}
