// Stand-in for the Facebook SDK's LoginManager (facebook-common 13): makes up no sign-in.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LoginStatusCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Logging in starts the SDK's FacebookActivity for result with request code 64206, which shows nothing here. A result
 * arrives only when the host answers it (the activity forwards it to its CallbackManager): RESULT_CANCELED, or
 * RESULT_OK with the string extras "access_token" and "user_id".
 */
public class LoginManager {
    private static LoginManager instance;
    private Set<String> requestedPermissions = Collections.emptySet();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public final void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putExtra("permissions", new ArrayList<>(permissions)), CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public final void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra(AccessToken.ACCESS_TOKEN_KEY);
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            AccessToken accessToken = new AccessToken(token, null, data.getStringExtra(AccessToken.USER_ID_KEY));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken, requestedPermissions, Collections.emptySet()));
        } else {
            callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
        }
        return true;
    }

    /** No Facebook app holds a login here, so the status lookup always fails. */
    public final void retrieveLoginStatus(Context context, LoginStatusCallback responseCallback) {
        responseCallback.onFailure();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
