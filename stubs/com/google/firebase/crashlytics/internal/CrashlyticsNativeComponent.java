// Stand-in for Firebase Crashlytics' CrashlyticsNativeComponent (the NDK crash reporter), as an opaque type.
package com.google.firebase.crashlytics.internal;

public interface CrashlyticsNativeComponent {
}
