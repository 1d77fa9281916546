/*
 * Relays the outcome of a Facebook login back to LoginActivity. Success marks the activity's
 * result as OK and asks it to fetch the profile for that login, cancellation marks it canceled,
 * and an error only shows a centered toast.
 */
package app.listeners;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.belmerio.passenger.ui.activities.LoginActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import kotlin.jvm.internal.Intrinsics;
import app.transport.Logger;

public final class FacebookLoginCallback implements FacebookCallback {

    public final LoginActivity activity;

    @Override
    public void onSuccess(Object loginResult) {
        // The raw callback type delivers an Object, and a value that is not a LoginResult fails
        // this cast with ClassCastException before anything is logged.
        Intrinsics.checkNotNullParameter((LoginResult) loginResult, "loginResult");
        Logger.info("Facebook login onSuccess");
        activity.setResult(Activity.RESULT_OK);
        activity.requestFacebookProfile((LoginResult) loginResult);
    }

    @Override
    public void onCancel() {
        activity.setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onError(FacebookException exception) {
        LoginActivity loginActivity = activity;
        if (loginActivity != null) {
            Toast toast = Toast.makeText(loginActivity, "Facebook API Error", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    public FacebookLoginCallback(LoginActivity loginActivity) {
        activity = loginActivity;
    }
}
