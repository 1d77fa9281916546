/*
 * Dialog button handler that passes a position, captured when the listener was built, to the
 * tracking activity's confirmChoice and then cancels the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.belmerio.passenger.ui.activities.TrackDriverActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TrackDriverConfirmListener implements DialogInterface.OnClickListener {
    public final TrackDriverActivity activity;
    public final int position;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TrackDriverActivity activity = this.activity;
        int selected = this.position;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // confirmChoice runs before cancel(), so it still executes while the dialog is open. The
        // position comes from construction, not from the which argument.
        activity.confirmChoice(selected);
        dialogInterface.cancel();
    }

    public TrackDriverConfirmListener(TrackDriverActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
}
