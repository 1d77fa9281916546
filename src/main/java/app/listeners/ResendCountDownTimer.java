/*
 * Drives the resend countdown on the forgot-password screen. Each tick decrements the activity's
 * secondsLeft counter and writes the remaining time as mm:ss into the resend message. When the
 * timer finishes, the resend button is re-enabled with its primary background and the message is
 * hidden. The shown time comes from secondsLeft rather than millisUntilFinished, so secondsLeft
 * and millisInFuture need to agree when the timer starts.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.ForgotPasswordActivity;

import databinding.ActivityForgotPasswordBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ResendCountDownTimer extends CountDownTimer {
    public final ForgotPasswordActivity activity;

    public ResendCountDownTimer(ForgotPasswordActivity activity, long millisInFuture) {
        // Ticks every 1000 ms, which matches onTick subtracting exactly one second from
        // secondsLeft on each call.
        super(millisInFuture, 1000L);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        ForgotPasswordActivity activity = this.activity;
        ActivityForgotPasswordBinding activityForgotPasswordBinding = activity.binding;
        if (activityForgotPasswordBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Enabling the button and restoring the primary background returns it to its clickable
        // state once the wait is over.
        activityForgotPasswordBinding.btnResendPassword.setEnabled(true);
        ActivityForgotPasswordBinding activityForgotPasswordBinding2 = activity.binding;
        if (activityForgotPasswordBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityForgotPasswordBinding2.btnResendPassword.setBackgroundResource(R.drawable.selectable_btn_primary_color);
        ActivityForgotPasswordBinding activityForgotPasswordBinding3 = activity.binding;
        if (activityForgotPasswordBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityForgotPasswordBinding3.resendMessageText.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ForgotPasswordActivity activity = this.activity;
        // The counter is decremented first and then split. For example, secondsLeft 125 becomes
        // 124, which gives minutes 2 and seconds 4.
        int remaining = activity.secondsLeft - 1;
        activity.secondsLeft = remaining;
        int minutes = remaining / 60;
        int seconds = remaining % 60;
        // At 0:00 nothing is written, and the end state is left to onFinish.
        if (seconds == 0 && minutes == 0) {
            return;
        }
        // Whole minutes are shown with ":00", so 120 seconds left shows "02:00".
        if (seconds == 0) {
            ActivityForgotPasswordBinding activityForgotPasswordBinding = activity.binding;
            if (activityForgotPasswordBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView tvResendTimer = activityForgotPasswordBinding.resendMessageText;
            String message = activity.getString(R.string.password_resend_message);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.password_resend_message)");
            CommonHelpersKt.formatIntoTextView(new Object[]{"0" + minutes + ":00"}, 1, message, "format(format, *args)", tvResendTimer);
            return;
        }
        // Seconds of 10 or more need no padding, so 75 seconds left shows "01:15".
        if (seconds >= 10) {
            ActivityForgotPasswordBinding activityForgotPasswordBinding2 = activity.binding;
            if (activityForgotPasswordBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView tvResendTimer2 = activityForgotPasswordBinding2.resendMessageText;
            String message2 = activity.getString(R.string.password_resend_message);
            Intrinsics.checkNotNullExpressionValue(message2, "getString(R.string.password_resend_message)");
            CommonHelpersKt.formatIntoTextView(new Object[]{"0" + minutes + ":" + seconds}, 1, message2, "format(format, *args)", tvResendTimer2);
            return;
        }
        // Single-digit seconds get a leading zero, so 65 seconds left shows "01:05". The minutes
        // part always gets one "0" in front, so it has two digits only while minutes is below 10.
        ActivityForgotPasswordBinding activityForgotPasswordBinding3 = activity.binding;
        if (activityForgotPasswordBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        TextView tvResendTimer3 = activityForgotPasswordBinding3.resendMessageText;
        String message3 = activity.getString(R.string.password_resend_message);
        Intrinsics.checkNotNullExpressionValue(message3, "getString(R.string.password_resend_message)");
        CommonHelpersKt.formatIntoTextView(new Object[]{"0" + minutes + ":0" + seconds}, 1, message3, "format(format, *args)", tvResendTimer3);
    }
}
