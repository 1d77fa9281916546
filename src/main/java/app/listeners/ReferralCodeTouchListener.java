/*
 * Touch handler on the referral code input that shows an explanatory alert when the finger lifts
 * over the right-hand drawable area, letting other touches through to the field.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

import android.view.MotionEvent;
import android.view.View;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.ConfirmNumberActivity;
import databinding.ActivityConfirmNumberBinding;

public final class ReferralCodeTouchListener implements View.OnTouchListener {

    public final ConfirmNumberActivity activity;

    public ReferralCodeTouchListener(ConfirmNumberActivity confirmNumberActivity) {
        this.activity = confirmNumberActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ConfirmNumberActivity confirmNumberActivity = this.activity;
        Intrinsics.checkNotNullParameter(confirmNumberActivity, "this$0");
        // Action 1 is MotionEvent.ACTION_UP; down and move events return false so the field still
        // handles them.
        if (motionEvent.getAction() != 1) {
            return false;
        }
        float rawX = motionEvent.getRawX();
        ActivityConfirmNumberBinding binding = confirmNumberActivity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        int right = binding.etReferralCode.getRight();
        ActivityConfirmNumberBinding binding2 = confirmNumberActivity.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Only touches on the trailing drawable of the input open the explanation dialog
        if (rawX < ((float) (right - binding2.etReferralCode.getTotalPaddingRight()))) {
            return false;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(confirmNumberActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(confirmNumberActivity.getString(R.string.referral_code_optional));
        builder.setMessage(confirmNumberActivity.getString(R.string.referral_code_description));
        // The OK button uses the shared listener that simply cancels the dialog.
        builder.setPositiveButton(confirmNumberActivity.getString(android.R.string.ok), DialogCancelListener2.CANCEL_CONFIRM_NUMBER);
        builder.create().show();
        // Returning true consumes the up event, so the field's own touch handling does not run for
        // it.
        return true;
    }
}
