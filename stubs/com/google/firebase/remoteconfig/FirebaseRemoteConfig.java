// Stand-in for firebase-config's FirebaseRemoteConfig: fetches nothing from any network, keeps the defaults, and completes its tasks with "no change".
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.abt.FirebaseABTesting;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static FirebaseRemoteConfig instance;

    // Private in the library; public here for the app's copies of the library's own lambdas.
    public final FirebaseABTesting firebaseAbt = null;
    /**
     * Each continuation runs at once on the calling thread, where the library runs its Remote
     * Config continuations on a background executor.
     */
    public final Executor executor = Runnable::run;
    public final ConfigCacheClient fetchedConfigsCache;
    public final ConfigCacheClient activatedConfigsCache;
    public final ConfigFetchHandler fetchHandler;
    private final ConfigMetadataClient frcMetadata;

    private FirebaseRemoteConfig(Context context) {
        fetchedConfigsCache = new ConfigCacheClient(new ConfigStorageClient(context, "frc_firebase_fetch.json"));
        activatedConfigsCache = new ConfigCacheClient(new ConfigStorageClient(context, "frc_firebase_activate.json"));
        frcMetadata = new ConfigMetadataClient(context.getSharedPreferences("frc_firebase_settings", Context.MODE_PRIVATE));
        fetchHandler = new ConfigFetchHandler(new LocalInstallations(), executor, fetchedConfigsCache, frcMetadata);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        frcMetadata.setConfigSettings(settings);
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch().onSuccessTask(executor, unused -> activate());
    }

    public Task<Void> fetch() {
        return fetchHandler.fetch().onSuccessTask(executor, unused -> Tasks.forResult(null));
    }

    /** True when fetched values became active; nothing is ever fetched here, so false ("no change"). */
    public Task<Boolean> activate() {
        // The library's activate also answers false when the fetched values are no newer than the
        // active ones, and passes the activated experiments to A/B Testing. Here any fetched
        // container is made active, and A/B Testing is never told.
        ConfigContainer fetched = fetchedConfigsCache.get().getResult();
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        return activatedConfigsCache.put(fetched).continueWith(executor, put -> {
            fetchedConfigsCache.clear();
            return put.isSuccessful();
        });
    }

    public String getString(String key) {
        ConfigContainer active = activatedConfigsCache.get().getResult();
        return active == null ? DEFAULT_VALUE_FOR_STRING : active.getConfigs().optString(key, DEFAULT_VALUE_FOR_STRING);
    }

    public long getLong(String key) {
        ConfigContainer active = activatedConfigsCache.get().getResult();
        return active == null ? DEFAULT_VALUE_FOR_LONG : active.getConfigs().optLong(key, DEFAULT_VALUE_FOR_LONG);
    }

    /** Package-private in the library: each experiment object as a map of its string values. */
    public static List<Map<String, String>> toExperimentInfoMaps(JSONArray abtExperiments) throws JSONException {
        List<Map<String, String>> maps = new ArrayList<>();
        for (int i = 0; i < abtExperiments.length(); i++) {
            JSONObject experiment = abtExperiments.getJSONObject(i);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = experiment.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, experiment.getString(key));
            }
            maps.add(map);
        }
        return maps;
    }

    /** This process's installation: an id and token made here, since there is no Firebase server. */
    private static final class LocalInstallations implements FirebaseInstallationsApi {
        private final String id = UUID.randomUUID().toString();

        @Override
        public Task<String> getId() {
            return Tasks.forResult(id);
        }

        @Override
        public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
            return Tasks.forResult(new InstallationTokenResult() {
                @Override
                public String getToken() {
                    return id;
                }
            });
        }
    }
}
