// Stand-in for Play Core's IInAppReviewService binder interface (AIDL; obfuscated inside the served review jar).
package com.google.android.play.core.inappreview.protocol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IInAppReviewService extends IInterface {
    abstract class Stub extends Binder implements IInAppReviewService {
        /** Private in AIDL-generated code: wraps a binder of another process. */
        public static class Proxy implements IInAppReviewService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
