/*
 * Click listener for the driver tracking screen. Mode 0 asks for confirmation before cancelling
 * the ride, and any other mode opens a chat for the store user type. The cancel dialog is shown
 * only while the activity's rideCancelable flag is true, and otherwise the click does nothing.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.TrackDriverActivity;
import enums.UserType;

import kotlin.jvm.internal.Intrinsics;

public final class TrackDriverActionListener implements View.OnClickListener {
    public final int mode;
    public final TrackDriverActivity activity;

    public TrackDriverActionListener(TrackDriverActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                TrackDriverActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (activity.rideCancelable) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    String str = activity.getString(R.string.cancel_ride);
                    builder.setTitle(str);
                    builder.setIcon(R.drawable.ic_vector_warning);
                    String msg = activity.getString(R.string.cancel_ride_message);
                    builder.setMessage(msg);
                    // Confirming goes through DialogClickListener in mode 2, while the Close
                    // button uses the shared CANCEL_TRACK_DRIVER listener.
                    DialogClickListener listener = new DialogClickListener(activity, 2);
                    builder.setPositiveButton(activity.getString(R.string.cancel_ride), listener);
                    builder.setNegativeButton(activity.getString(R.string.close), DialogCancelListener.CANCEL_TRACK_DRIVER);
                    builder.create().show();
                    return;
                }
                return;
            }
            default: {
                TrackDriverActivity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                activity2.openChat(UserType.Store.getValue());
                return;
            }
        }
    }
}
