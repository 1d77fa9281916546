// Stand-in for Firebase Crashlytics' BreadcrumbAnalyticsEventReceiver: turns analytics events into breadcrumbs for its handler.
package com.google.firebase.crashlytics.internal.analytics;

import android.os.Bundle;

import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;

public class BreadcrumbAnalyticsEventReceiver implements AnalyticsEventReceiver, BreadcrumbSource {
    private BreadcrumbHandler breadcrumbHandler;

    @Override
    public void onEvent(String name, Bundle params) {
        if (breadcrumbHandler != null) {
            // The library puts JSON of the name and parameters after the prefix, but here only the
            // name follows it.
            breadcrumbHandler.handleBreadcrumb("$A$:" + name);
        }
    }

    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler breadcrumbHandler) {
        this.breadcrumbHandler = breadcrumbHandler;
    }
}
