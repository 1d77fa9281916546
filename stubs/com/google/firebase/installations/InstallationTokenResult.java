// Stand-in for firebase-installations-interop's InstallationTokenResult.
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
    public abstract String getToken();
}
