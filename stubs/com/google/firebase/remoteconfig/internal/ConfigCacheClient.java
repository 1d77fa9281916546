// Stand-in for firebase-config's ConfigCacheClient: holds one ConfigContainer in memory (none until put).
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigCacheClient {
    // Private in the library; public here for the app's copies of the library's own lambdas.
    public final ConfigStorageClient storageClient;
    public Task<ConfigContainer> cachedContainerTask = Tasks.forResult(null);

    public ConfigCacheClient(ConfigStorageClient storageClient) {
        this.storageClient = storageClient;
    }

    public synchronized Task<ConfigContainer> get() {
        return cachedContainerTask;
    }

    public synchronized Task<ConfigContainer> put(ConfigContainer configContainer) {
        cachedContainerTask = Tasks.forResult(configContainer);
        return cachedContainerTask;
    }

    public void clear() {
        synchronized (this) {
            cachedContainerTask = Tasks.forResult(null);
        }
        storageClient.clear();
    }
}
