// Stand-in for firebase-config's ConfigFetchHandler: no backend; every fetch answers "the backend has no updates".
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ConfigFetchHandler {
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = TimeUnit.HOURS.toSeconds(12);
    public static final int[] BACKOFF_TIME_DURATIONS_IN_MINUTES = {2, 4, 8, 16, 32, 64, 128, 256};

    // Private in the library; public here for the app's copies of the library's own lambdas.
    public final FirebaseInstallationsApi firebaseInstallations;
    public final Executor executor;
    public final ConfigCacheClient fetchedConfigsCache;
    public final ConfigMetadataClient frcMetadata;

    public ConfigFetchHandler(FirebaseInstallationsApi firebaseInstallations, Executor executor,
            ConfigCacheClient fetchedConfigsCache, ConfigMetadataClient frcMetadata) {
        this.firebaseInstallations = firebaseInstallations;
        this.executor = executor;
        this.fetchedConfigsCache = fetchedConfigsCache;
        this.frcMetadata = frcMetadata;
    }

    /**
     * The library checks the minimum fetch interval and any backoff first, and can fail with a
     * throttled exception or answer from local storage. Here each call records a successful fetch
     * at the current time and reports that the backend has no updates.
     */
    public Task<FetchResponse> fetch() {
        Date now = new Date();
        frcMetadata.updateLastFetchAsSuccessfulAt(now);
        return Tasks.forResult(FetchResponse.forBackendHasNoUpdates(now));
    }

    /** Private in the library, where it calls the backend; here nothing is fetched. */
    public FetchResponse fetchFromBackend(String installationId, String installationToken, Date currentTime)
            throws FirebaseRemoteConfigException {
        return FetchResponse.forBackendHasNoUpdates(currentTime);
    }

    public static class FetchResponse {
        private final Date fetchTime;
        private final int status;
        private final ConfigContainer fetchedConfigs;

        private FetchResponse(Date fetchTime, int status, ConfigContainer fetchedConfigs) {
            this.fetchTime = fetchTime;
            this.status = status;
            this.fetchedConfigs = fetchedConfigs;
        }

        public static FetchResponse forBackendHasNoUpdates(Date fetchTime) {
            return new FetchResponse(fetchTime, Status.BACKEND_HAS_NO_UPDATES, null);
        }

        public static FetchResponse forLocalStorageUsed(Date fetchTime) {
            return new FetchResponse(fetchTime, Status.LOCAL_STORAGE_USED, null);
        }

        public int getStatus() {
            return status;
        }

        public ConfigContainer getFetchedConfigs() {
            return fetchedConfigs;
        }

        public @interface Status {
            int BACKEND_UPDATES_FETCHED = 0;
            int BACKEND_HAS_NO_UPDATES = 1;
            int LOCAL_STORAGE_USED = 2;
        }
    }
}
