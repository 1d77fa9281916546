/*
 * Positive-button handler on the phone number screen. It shows the activity's progress dialog,
 * then posts to the default EventBus a LogoutRequestEvent carrying a UserBody of the stored user
 * token and user id.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;

import com.belmerio.passenger.data.network.request.body.UserBody;
import com.belmerio.passenger.ui.activities.UpdatePhoneNumberActivity;

import org.greenrobot.eventbus.EventBus;
import events.LogoutRequestEvent;
import app.prefs.AppPreferences;
import kotlin.jvm.internal.Intrinsics;

// Handles user confirmation for phone number updates
public final class PhoneUpdateConfirmListener implements DialogInterface.OnClickListener {

    public final UpdatePhoneNumberActivity activity;

    public PhoneUpdateConfirmListener(UpdatePhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdatePhoneNumberActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Show progress dialog
        Dialog progressDialog = activity.progressDialog;
        // The progress dialog and prefs must both be initialized before the click; if either is
        // missing, the code throws before anything is posted.
        if (progressDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
            throw null;
        }
        // Shown first, so it is already visible by the time subscribers receive the event.
        progressDialog.show();

        // Post the request event with the user's credentials
        EventBus eventBus = EventBus.getDefault();
        AppPreferences prefs = activity.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        String userToken = prefs.getUserToken();
        AppPreferences prefs2 = activity.prefs;
        if (prefs2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        String userId = prefs2.getUserId();
        // Token and user id are read fresh at click time; the dialog and which arguments are not
        // used.
        eventBus.post(new LogoutRequestEvent(new UserBody(userToken, userId)));
    }
}
