/*
 * Routes the keyboard's done action from a text field to one of three screens: mode 0 changes the
 * password, mode 1 saves the profile and any other mode submits the ride order. The target is held
 * as Object and cast on each event, so the activity passed in must be the one the mode expects or
 * the cast throws ClassCastException.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.widget.TextView;

import com.belmerio.passenger.ui.activities.ChangePasswordActivity;
import com.belmerio.passenger.ui.activities.EditUserProfileActivity;
import com.belmerio.passenger.ui.activities.RidePreviewByKmActivity;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final Object target;
    public final int mode;

    public EditorActionHandler(EventBusActivity eventBusActivity, int mode) {
        this.mode = mode;
        this.target = eventBusActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId,
                                        KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                ChangePasswordActivity changePasswordActivity = (ChangePasswordActivity) this.target;
                Intrinsics.checkNotNullParameter(changePasswordActivity, "this$0");
                // Action id 6 is Android's IME_ACTION_DONE; any other editor action does nothing
                // here.
                if (actionId == 6) {
                    changePasswordActivity.changePassword();
                }
                break;
            case 1:
                EditUserProfileActivity editUserProfileActivity = (EditUserProfileActivity) this.target;
                Intrinsics.checkNotNullParameter(editUserProfileActivity, "this$0");
                if (actionId == 6) {
                    editUserProfileActivity.saveProfile();
                }
                break;
            default:
                RidePreviewByKmActivity ridePreviewByKmActivity = (RidePreviewByKmActivity) this.target;
                Intrinsics.checkNotNullParameter(ridePreviewByKmActivity, "this$0");
                if (actionId == 6) {
                    ridePreviewByKmActivity.submitOrder();
                }
                break;
        }
        // Returning false leaves the action unconsumed, so the system's default handling still
        // runs after the call.
        return false;
    }
}
