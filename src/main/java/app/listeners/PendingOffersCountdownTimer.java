/*
 * One-shot timer for the pending offers screen that decides, when it runs out, between asking
 * again and showing the outcome. With no offers and fewer than 3 resends it reposts the resend
 * request on the default EventBus; with no offers after that it shows the empty state and a retry
 * button; with offers it only updates the count text. It reads the activity's offers list and
 * resendCount but changes neither.
 */
package app.listeners;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

import android.os.CountDownTimer;

import com.belmerio.passenger.data.network.request.body.ResendOrderBody;
import com.belmerio.passenger.ui.activities.PendingOffersActivity;

import databinding.ActivityPendingOffersBinding;
import org.greenrobot.eventbus.EventBus;

public final class PendingOffersCountdownTimer extends CountDownTimer {

    public final PendingOffersActivity activity;

    /**
     * The same object is posted on every repost.
     */
    public final ResendOrderBody body;

    public PendingOffersCountdownTimer(PendingOffersActivity pendingOffersActivity, ResendOrderBody resendOrderBody, long millisInFuture) {
        // One-second ticks are ignored; only the total duration millisInFuture in milliseconds is used.
        super(millisInFuture, 1000);
        this.activity = pendingOffersActivity;
        this.body = resendOrderBody;
    }

    @Override
    public final void onFinish() {
        // Resend counts below 3, for example 0, 1 and 2, repost; 3 or more fall through to the
        // empty-state branch while offers is still empty.
        if (this.activity.offers.isEmpty() && this.activity.resendCount < 3) {
            EventBus.getDefault().post(this.body);
        } else if (this.activity.offers.isEmpty()) {
            // Empty state: count text shown and set to "0", progress bar hidden, retry button and
            // no-offers view shown; each step rereads binding and throws an exception naming
            // binding if it is null.
            ActivityPendingOffersBinding pendingOffersBinding = this.activity.binding;
            if (pendingOffersBinding != null) {
                pendingOffersBinding.offersCountText.setVisibility(View.VISIBLE);
                ActivityPendingOffersBinding pendingOffersBinding2 = this.activity.binding;
                if (pendingOffersBinding2 != null) {
                    pendingOffersBinding2.progressBar.setVisibility(View.GONE);
                    ActivityPendingOffersBinding pendingOffersBinding3 = this.activity.binding;
                    if (pendingOffersBinding3 != null) {
                        pendingOffersBinding3.retryButton.setVisibility(View.VISIBLE);
                        ActivityPendingOffersBinding pendingOffersBinding4 = this.activity.binding;
                        if (pendingOffersBinding4 != null) {
                            pendingOffersBinding4.noOffersView.setVisibility(View.VISIBLE);
                            ActivityPendingOffersBinding pendingOffersBinding5 = this.activity.binding;
                            if (pendingOffersBinding5 != null) {
                                pendingOffersBinding5.offersCountText.setText("0");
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
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            // Offers arrived: the count text shows the list size, for example "2" for two offers,
            // and the progress bar and other views are left as they were.
            ActivityPendingOffersBinding pendingOffersBinding6 = this.activity.binding;
            if (pendingOffersBinding6 != null) {
                pendingOffersBinding6.offersCountText.setText(String.valueOf(this.activity.offers.size()));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
