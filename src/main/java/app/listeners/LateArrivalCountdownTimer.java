/*
 * Counts down the passenger's lateness on the track-driver screen. Each one-second tick lowers the
 * activity's lateSecondsLeft, shows the hours and minutes held in two shared IntRef counters in
 * lateTimerText, then steps those counters down. On finish, the late-info view switches to the
 * "inform driver you are late" text and the timer text is hidden. The IntRef objects are the
 * caller's own, so the caller sees every change made here.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.view.View;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.TrackDriverActivity;

import app.databinding.TrackDriverBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class LateArrivalCountdownTimer extends CountDownTimer {

    public final TrackDriverActivity activity;
    public final Ref.IntRef minutes;
    public final Ref.IntRef hours;

    @Override
    public void onFinish() {
        TrackDriverBinding trackDriverBinding = activity.binding;
        if (trackDriverBinding != null) {
            trackDriverBinding.lateInfoView.setText(activity.getString(R.string.inform_driver_you_are_late));
            TrackDriverBinding trackDriverBinding2 = activity.binding;
            if (trackDriverBinding2 != null) {
                trackDriverBinding2.lateTimerText.setVisibility(View.GONE);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TrackDriverActivity trackDriverActivity = activity;
        trackDriverActivity.lateSecondsLeft--;
        // Once both counters reach zero, the text is left as it is and only lateSecondsLeft keeps
        // falling.
        if (this.minutes.element == 0 && this.hours.element == 0) {
            return;
        }
        // Minutes are padded to two digits: 0 gives ":00", 1 to 9 get ":0" before the digit, and
        // larger values use ':' alone. For hours 1 and minutes 7, the parts appended after the '0'
        // argument are 1, ":0" and 7.
        int i = this.minutes.element;
        if (i == 0) {
            TrackDriverBinding trackDriverBinding = activity.binding;
            if (trackDriverBinding != null) {
                trackDriverBinding.lateTimerText.setText(TextUtilsKt.builderOf('0').append(this.hours.element).append(":00").toString());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else if (i < 10) {
            TrackDriverBinding trackDriverBinding2 = activity.binding;
            if (trackDriverBinding2 != null) {
                trackDriverBinding2.lateTimerText.setText(TextUtilsKt.builderOf('0').append(this.hours.element).append(":0").append(this.minutes.element).toString());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            TrackDriverBinding trackDriverBinding3 = activity.binding;
            if (trackDriverBinding3 != null) {
                trackDriverBinding3.lateTimerText.setText(TextUtilsKt.builderOf('0').append(this.hours.element).append(':').append(this.minutes.element).toString());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        // The counters move after display, so the text shows the value from before this tick. A
        // minute count of 0 wraps to 59 and takes one hour, so 1:00 becomes 0:59.
        if (this.minutes.element != 0) {
            Ref.IntRef counter = this.minutes;
            counter.element--;
            return;
        }
        this.minutes.element = 59;
        this.hours.element--;
    }

    public LateArrivalCountdownTimer(TrackDriverActivity activity, Ref.IntRef minutes, Ref.IntRef hours, long millisInFuture) {
        super(millisInFuture, 1000);
        this.activity = activity;
        this.minutes = minutes;
        this.hours = hours;
    }
}
