/*
 * Keyboard action listener on the sign-up form that runs validateAndSubmit when the editor action
 * id is 6 and ignores every other action.
 */
package app.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import com.belmerio.passenger.ui.activities.SignUpActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SignUpEditorActionListener implements TextView.OnEditorActionListener {
    public final SignUpActivity activity;

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        SignUpActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (actionId == 6) {
            activity.validateAndSubmit();
            // Returning false on both paths leaves the action unconsumed, so the system's default
            // handling for it still runs.
            return false;
        }
        return false;
    }

    public SignUpEditorActionListener(SignUpActivity activity) {
        this.activity = activity;
    }
}
