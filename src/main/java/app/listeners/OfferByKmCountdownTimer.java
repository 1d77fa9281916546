/*
 * One-shot timer for the pending by-km offer screen: when it runs out it either reposts the resend
 * request on the default EventBus or, once the activity's resend count is 3, swaps the waiting UI
 * for a try-again button. It reads resendCount but never changes it.
 */
package app.listeners;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

import android.os.CountDownTimer;

import com.belmerio.passenger.data.network.request.body.ResendOrderBody;
import com.belmerio.passenger.ui.activities.PendingOfferByKmActivity;

import databinding.PendingOfferByKmBinding;
import org.greenrobot.eventbus.EventBus;

public final class OfferByKmCountdownTimer extends CountDownTimer {

    public final PendingOfferByKmActivity activity;

    /**
     * Posted unchanged each time the timer finishes, so subscribers receive the same object on
     * every repost.
     */
    public final ResendOrderBody body;

    public OfferByKmCountdownTimer(PendingOfferByKmActivity pendingOfferByKmActivity, ResendOrderBody resendOrderBody, long millisInFuture) {
        // Ticks every 1000 ms, but onTick does nothing, so only the total duration millisInFuture in
        // milliseconds matters.
        super(millisInFuture, 1000);
        this.activity = pendingOfferByKmActivity;
        this.body = resendOrderBody;
    }

    @Override
    public final void onFinish() {
        PendingOfferByKmActivity pendingOfferByKmActivity = this.activity;
        // Only a count of exactly 3 stops the repost; for example counts 2 and 4 both post the
        // body again.
        if (pendingOfferByKmActivity.resendCount != 3) {
            EventBus.getDefault().post(this.body);
            return;
        }
        // Hides the progress bar and waiting text and shows the try-again button; a null binding
        // at any step throws an exception naming binding.
        PendingOfferByKmBinding pendingOfferByKmBinding = pendingOfferByKmActivity.binding;
        if (pendingOfferByKmBinding != null) {
            pendingOfferByKmBinding.progressBar.setVisibility(View.GONE);
            PendingOfferByKmBinding pendingOfferByKmBinding2 = this.activity.binding;
            if (pendingOfferByKmBinding2 != null) {
                pendingOfferByKmBinding2.txtWaitingDriver.setVisibility(View.GONE);
                PendingOfferByKmBinding pendingOfferByKmBinding3 = this.activity.binding;
                if (pendingOfferByKmBinding3 != null) {
                    pendingOfferByKmBinding3.btnTryAgain.setVisibility(View.VISIBLE);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
