// Stand-in for Firebase Crashlytics' DisabledBreadcrumbSource: a source that never sends a breadcrumb.
package com.google.firebase.crashlytics.internal.breadcrumbs;

public class DisabledBreadcrumbSource implements BreadcrumbSource {
    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler breadcrumbHandler) {
    }
}
