/*
 * Drives the driver-arrival countdown on the tracking screen. The minute and second counters live
 * in Ref holders shared with the activity, so every tick reads and advances the same values the
 * activity created. Each tick, about once a second, formats the counters into the arrives-in text
 * and then steps them down. Once both reach zero, or the timer ends, the driver-is-late message
 * replaces the clock.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.TrackDriverActivity;

import app.databinding.TrackDriverBinding;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

// Timer that counts down until driver arrives
public final class ArrivalCountdownTimer extends CountDownTimer {
    /**
     * The displayed clock comes from these shared counters, not from millisUntilFinished, which
     * onTick never reads.
     */
    public final Ref.IntRef minutes;
    /**
     * Receives each formatted time string; the holder belongs to the caller, so the caller sees
     * the latest value.
     */
    public final Ref.ObjectRef<String> arrivalText;
    public final TrackDriverActivity activity;
    public final Ref.IntRef seconds;

    public ArrivalCountdownTimer(TrackDriverActivity trackDriverActivity,
                                Ref.IntRef secondsCounter,
                                Ref.IntRef minutesCounter,
                                Ref.ObjectRef<String> arrivalTextHolder,
                                long duration) {
        super(duration, 1000L);
        activity = trackDriverActivity;
        seconds = secondsCounter;
        minutes = minutesCounter;
        arrivalText = arrivalTextHolder;
    }

    // Update UI with current time remaining
    @Override
    public void onTick(long millisUntilFinished) {
        activity.timerTicks--;
        // secondsLeft picks the format branch below: minutes 12 and seconds 5 give "12:05", and 12
        // and 30 give "12:30"; minutes under 10 use the branches built from the '0' builder.
        int secondsLeft = seconds.element;

        // Counters already at 0:00 mean the estimate ran out before the timer did, so the late
        // text is shown and the counters stay at zero.
        if (secondsLeft == 0 && minutes.element == 0) {
            // Show late message
            TrackDriverBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.arrivalText.setText(
                activity.getString(R.string.your_driver_is_late)
            );
        } else {
            // Format time as MM:SS and update UI
            arrivalText.element = minutes.element < 10
                    ? secondsLeft == 0 ? TextUtilsKt.appendIntAndBuild(TextUtilsKt.builderOf('0'), minutes.element, ":00")
                    : secondsLeft < 10 ? TextUtilsKt.builderOf('0').append(minutes.element).append(":0").append(seconds.element).toString()
                    : TextUtilsKt.builderOf('0').append(minutes.element).append(':').append(seconds.element).toString()
                    : secondsLeft == 0 ? TextUtilsKt.appendIntAndBuild(new StringBuilder(), minutes.element, ":00")
                    : secondsLeft < 10 ? minutes.element + ":0" + seconds.element : minutes.element + ":" + seconds.element;
            TrackDriverBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView = binding.arrivalText;
            String arrivalFormat = activity.getString(R.string.your_taxi_arrives_in_s_min);
            Intrinsics.checkNotNullExpressionValue(arrivalFormat, "getString(R.string.your_taxi_arrives_in_s_min)");
            // One argument with count 1, so the resource's single format placeholder receives the
            // MM:SS string.
            CommonHelpersKt.formatIntoTextView(new Object[]{arrivalText.element}, 1, arrivalFormat, "format(format, *args)", textView);

            // Move to the next second, rolling over into the previous minute
            int currentSeconds = seconds.element;
            // The step comes after display, so the first tick shows the starting values; 3:00 is
            // shown and then becomes 2:59.
            if (currentSeconds != 0) {
                seconds.element = currentSeconds - 1;
            } else {
                seconds.element = 59;
                minutes.element--;
            }
        }
    }

    // Called when timer completes
    @Override
    public void onFinish() {
        TrackDriverBinding binding = activity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.arrivalText.setText(
            activity.getString(R.string.your_driver_is_late)
        );
    }
}
