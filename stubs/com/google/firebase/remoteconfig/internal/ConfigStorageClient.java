// Stand-in for firebase-config's ConfigStorageClient: only the file it owns (nothing is written to it here).
package com.google.firebase.remoteconfig.internal;

import android.content.Context;

public class ConfigStorageClient {
    // Private in the library; public here for the app's copies of the library's own lambdas.
    public final Context context;
    public final String fileName;

    public ConfigStorageClient(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public synchronized Void clear() {
        context.deleteFile(fileName);
        return null;
    }
}
