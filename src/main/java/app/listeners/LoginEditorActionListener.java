/*
 * Submits the login form from the keyboard. Editor action ids 6 and 0 call attemptLogin and
 * consume the event, while any other id returns false so the TextView handles it normally.
 */
package app.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import com.belmerio.passenger.ui.activities.LoginActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {

    public final LoginActivity activity;

    @Override
    public final boolean onEditorAction(TextView v, int id, KeyEvent event) {
        LoginActivity loginActivity = activity;
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        if (id == 6 || id == 0) {
            loginActivity.attemptLogin();
            return true;
        }
        return false;
    }

    public LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }
}
