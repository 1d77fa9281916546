package app.listeners;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.TrackDriverActivity;

import app.databinding.TrackDriverBinding;
import app.util.Counter;
import app.util.ValueHolder;
import kotlin.jvm.internal.Intrinsics;

// Timer that counts down until driver arrives
public final class ArrivalCountdownTimer extends CountDownTimer {
    public final Counter minutes;
    public final ValueHolder<String> arrivalText;
    public final TrackDriverActivity activity;
    public final Counter seconds;

    /**
     * The first counter is seconds and the second minutes; swapping them at the call site swaps
     * the displayed fields.
     */
    public ArrivalCountdownTimer(TrackDriverActivity trackDriverActivity,
                                Counter counter,
                                Counter counter2,
                                ValueHolder<String> arrivalTextHolder,
                                long duration) {
        // Ticks every 1000 ms, so each onTick steps the countdown by one second.
        super(duration, 1000L);
        activity = trackDriverActivity;
        seconds = counter;
        minutes = counter2;
        arrivalText = arrivalTextHolder;
    }

    // Update UI with current time remaining
    @Override
    public void onTick(long millisUntilFinished) {
        // Decrements the activity's tick count on every tick, including ticks after the countdown
        // reaches 0:00.
        activity.timerTicks--;
        int secondsLeft = seconds.value;

        // At 0:00 the late message replaces the countdown and the counters stop changing.
        if (secondsLeft == 0 && minutes.value == 0) {
            // Show late message
            TrackDriverBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((TextView) binding.arrivalText).setText(
                activity.getString(R.string.your_driver_is_late)
            );
        } else {
            // Format time as MM:SS and update UI
            arrivalText.value = minutes.value < 10
                    ? secondsLeft == 0 ? BuilderHelpers.appendAndFinish(BuilderHelpers.startWith('0'), minutes.value, ":00")
                    : secondsLeft < 10 ? BuilderHelpers.startWith('0').append(minutes.value).append(":0").append(seconds.value).toString()
                    : BuilderHelpers.startWith('0').append(minutes.value).append(':').append(seconds.value).toString()
                    : secondsLeft == 0 ? BuilderHelpers.appendAndFinish(new StringBuilder(), minutes.value, ":00")
                    : secondsLeft < 10 ? minutes.value + ":0" + seconds.value : minutes.value + ":" + seconds.value;
            // Throws instead of skipping the update if the binding was never set.
            TrackDriverBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView textView = (TextView) binding.arrivalText;
            String string = activity.getString(R.string.your_taxi_arrives_in_s_min);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.your_taxi_arrives_in_s_min)");
            // Formats the MM:SS text into the string resource, e.g. minutes 3 and seconds 7 give
            // "03:07".
            CommonHelpersKt.formatIntoTextView(new Object[]{arrivalText.value}, 1, string, "format(format, *args)", textView);

            // Move to the next second, rolling over into the previous minute
            int currentSeconds = seconds.value;
            // Counters are updated after display, so the first tick shows the starting values.
            if (currentSeconds != 0) {
                seconds.value = currentSeconds - 1;
            } else {
                // Rolls 0 seconds into 59 of the previous minute, e.g. 2:00 becomes 1:59.
                seconds.value = 59;
                minutes.value--;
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
        ((TextView) binding.arrivalText).setText(
            activity.getString(R.string.your_driver_is_late)
        );
    }
}
