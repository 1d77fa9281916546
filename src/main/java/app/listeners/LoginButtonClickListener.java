/*
 * Handles four LoginActivity buttons, selected by mode: 0 starts a Facebook login, 1 opens the
 * terms-of-use page in a browser, 2 opens the forgot-password screen, and any other value calls
 * completeUpdate on the activity's AppUpdateManager. Each branch works only through the activity
 * passed in, reading its callbackManager or appUpdateManager and its string resources.
 */
package app.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.ForgotPasswordActivity;
import com.belmerio.passenger.ui.activities.LoginActivity;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.google.android.play.core.appupdate.AppUpdateManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginButtonClickListener implements View.OnClickListener {

    public final int mode;
    public final LoginActivity activity;

    @Override
    public final void onClick(View v) {
        int i = mode;
        if (i == 0) {
            LoginActivity loginActivity = activity;
            Intrinsics.checkNotNullParameter(loginActivity, "this$0");
            final LoginManager loginManager = LoginManager.getInstance();
            // Requests the public_profile and email read permissions. The outcome reaches the
            // FacebookLoginCallback registered below through the activity's callbackManager.
            loginManager.logInWithReadPermissions(loginActivity, Arrays.asList("public_profile", "email"));
            FacebookLoginCallback loginCallback = new FacebookLoginCallback(loginActivity);
            loginManager.registerCallback(loginActivity.callbackManager, loginCallback);
            LoginStatusCallback statusCallback = new LoginStatusCallback(loginActivity);
            // Also queries any existing login status and reports it to a LoginStatusCallback bound
            // to the same activity.
            loginManager.retrieveLoginStatus(loginActivity, statusCallback);
            return;
        } else if (i == 1) {
            LoginActivity loginActivity = activity;
            Intrinsics.checkNotNullParameter(loginActivity, "this$0");

            String termsOfUseAddress = loginActivity.getString(R.string.terms_of_use_address);
            // An empty address shows a toast with empty text and opens nothing.
            if (termsOfUseAddress == null || termsOfUseAddress.length() == 0) {
                Toast noTermsOfUseToast = Toast.makeText(loginActivity, "", Toast.LENGTH_SHORT);
                noTermsOfUseToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                noTermsOfUseToast.show();
                return;
            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsOfUseAddress));
            // A null result from resolveActivity means no installed app handles the URL, so a
            // no_browser toast is shown instead of the chooser.
            if (browserIntent.resolveActivity(loginActivity.getPackageManager()) != null) {
                loginActivity.startActivity(
                        Intent.createChooser(browserIntent, loginActivity.getString(R.string.open_with))
                );
            } else {
                String noBrowserMessage = loginActivity.getString(R.string.no_browser);
                Intrinsics.checkNotNullExpressionValue(noBrowserMessage, "context.getString(R.string.no_browser)");
                Toast noBrowserToast = Toast.makeText(loginActivity, noBrowserMessage, Toast.LENGTH_SHORT);
                noBrowserToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                noBrowserToast.show();
            }
        } else if (i == 2) {
            Activity host = activity;
            Intrinsics.checkNotNullParameter(host, "this$0");
            // This only starts ForgotPasswordActivity; the login screen is not finished and stays
            // underneath.
            host.startActivity(new Intent(host, ForgotPasswordActivity.class));
            return;
        } else {
            LoginActivity loginActivity = activity;
            Intrinsics.checkNotNullParameter(loginActivity, "this$0");
            AppUpdateManager appUpdateManager = loginActivity.appUpdateManager;
            // appUpdateManager must already be set by the activity; a null value throws
            // NullPointerException here instead of calling completeUpdate.
            Intrinsics.checkNotNull(appUpdateManager);
            appUpdateManager.completeUpdate();
            return;
        }
    }

    /**
     * mode is fixed at construction, so each button gets its own instance.
     */
    public LoginButtonClickListener(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
