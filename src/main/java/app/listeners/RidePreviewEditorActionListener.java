/*
 * Submits the ride preview order when the keyboard's done action fires in a text field.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.widget.TextView;

import com.belmerio.passenger.ui.activities.RidePreviewActivity;

public final class RidePreviewEditorActionListener implements TextView.OnEditorActionListener {

    public final RidePreviewActivity activity;
    public RidePreviewEditorActionListener(RidePreviewActivity ridePreviewActivity) {
        this.activity = ridePreviewActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        RidePreviewActivity ridePreviewActivity = this.activity;
        Intrinsics.checkNotNullParameter(ridePreviewActivity, "this$0");
        // Action id 6 is IME_ACTION_DONE; returning false below still lets the default action
        // handling run.
        if (actionId == 6) {
            this.activity.submitOrder();
        }
        return false;
    }
}
