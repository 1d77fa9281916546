/*
 * Drives the cancel countdown on the track-driver screen. Once per second it lowers the activity's
 * cancelSecondsLeft and writes it into cancelTimerText, and when the timer runs out it hands
 * control back through onCancelTimeout.
 */
package app.listeners;

import android.os.CountDownTimer;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.TrackDriverActivity;

import app.databinding.TrackDriverBinding;
import kotlin.jvm.internal.Intrinsics;

public final class CancelCountdownTimer extends CountDownTimer {

    public final TrackDriverActivity activity;

    @Override
    public void onFinish() {
        TrackDriverActivity trackDriverActivity = activity;
        trackDriverActivity.onCancelTimeout();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TrackDriverActivity trackDriverActivity = activity;
        // The shown number comes from this activity counter, not from millisUntilFinished, and it
        // is decremented before display, so a counter of 30 first shows 29.
        trackDriverActivity.cancelSecondsLeft--;
        TrackDriverBinding trackDriverBinding = trackDriverActivity.binding;
        if (trackDriverBinding != null) {
            String cancelString = trackDriverActivity.getString(R.string.cancel_d);
            Intrinsics.checkNotNullExpressionValue(cancelString, "getString(R.string.cancel_d)");
            CommonHelpersKt.formatIntoTextView(new Object[]{Integer.valueOf(activity.cancelSecondsLeft)}, 1, cancelString, "format(format, *args)", trackDriverBinding.cancelTimerText);
            return;
        }
        // A null binding throws UninitializedPropertyAccessException naming binding, so the throw
        // null after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    public CancelCountdownTimer(TrackDriverActivity activity, long millisInFuture) {
        // The tick interval is fixed at 1000 ms, so cancelSecondsLeft drops by one per tick.
        super(millisInFuture, 1000);
        this.activity = activity;
    }
}
