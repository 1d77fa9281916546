// Stand-in for Firebase Crashlytics' CrashlyticsReportWithSessionId, as an opaque value.
package com.google.firebase.crashlytics.internal.common;

public abstract class CrashlyticsReportWithSessionId {
}
