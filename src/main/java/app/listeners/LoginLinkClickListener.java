/*
 * Handles two LoginActivity links by mode: 0 opens the privacy-policy page through a browser
 * chooser, and any other value opens the sign-up screen. The policy address comes from a string
 * resource, and both the empty-address case and the no-browser case end in a centered toast
 * instead of an intent.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.LoginActivity;
import com.belmerio.passenger.ui.activities.SignUpActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LoginLinkClickListener implements View.OnClickListener {

    public final int mode;
    public final LoginActivity activity;

    @Override
    public final void onClick(View v) {
        int i = mode;
        Activity host = activity;
        if (i != 0) {
            Intrinsics.checkNotNullParameter(host, "this$0");
            // Sign-up is started on top of the login screen, which is not finished.
            host.startActivity(new Intent(host, SignUpActivity.class));
            return;
        }
        // The cast cannot fail, because the activity field is declared as LoginActivity.
        LoginActivity loginActivity = (LoginActivity) host;
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");

        String privacyPolicyAddress = loginActivity.getString(R.string.privacy_policy_address);
        // An empty address shows a toast with empty text and returns without starting anything.
        if (privacyPolicyAddress == null || privacyPolicyAddress.length() == 0) {
            Toast noPrivacyPolicyToast = Toast.makeText(loginActivity, "", Toast.LENGTH_SHORT);
            noPrivacyPolicyToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            noPrivacyPolicyToast.show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyAddress));
        // A null result from resolveActivity means no app can open the URL, so the no_browser
        // toast is shown instead of the chooser.
        if (intent.resolveActivity(loginActivity.getPackageManager()) != null) {
            loginActivity.startActivity(
                    Intent.createChooser(
                            intent, loginActivity.getString(R.string.open_with)));

        } else {
            String noBrowserMessage = loginActivity.getString(R.string.no_browser);
            Intrinsics.checkNotNullExpressionValue(noBrowserMessage, "context.getString(R.string.no_browser)");
            Toast noBrowserToast = Toast.makeText(loginActivity, noBrowserMessage, Toast.LENGTH_SHORT);
            noBrowserToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            noBrowserToast.show();
        }
    }

    public LoginLinkClickListener(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
