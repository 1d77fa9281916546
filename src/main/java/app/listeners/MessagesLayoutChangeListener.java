/*
 * Watches the messages screen's layout. When the bottom edge moves up while the adapter holds more
 * than one message, it schedules the activity's delayed action on the messages list.
 */
package app.listeners;

import android.view.View;

import com.belmerio.passenger.ui.activities.MessagesActivity;

import app.adapters.MessageAdapter;
import app.databinding.MessagesBinding;
import kotlin.jvm.internal.Intrinsics;

// Posts a delayed action when the layout shrinks while messages are shown
public final class MessagesLayoutChangeListener implements View.OnLayoutChangeListener {
    public final MessagesActivity activity;

    public MessagesLayoutChangeListener(MessagesActivity activity) {
        this.activity = activity;
    }

    // Handle layout changes, e.g. when the keyboard shows
    @Override
    public final void onLayoutChange(View view, int left, int top,
                               int right, int bottom,
                               int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        MessagesActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");

        // The adapter must be set before the first layout pass, or this check throws.
        MessageAdapter messageAdapter = activity.messageAdapter;
        if (messageAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageAdapter");
            throw null;
        }

        // Only act when the layout shrinks and we have messages
        if (messageAdapter.getItemCount() > 1 && bottom < oldBottom) {
            MessagesBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Queued on the list's message queue to run at least 100 ms later, after this callback
            // returns; a bottom moving from 1800 to 1100 triggers it, and an unchanged bottom does
            // not.
            binding.messagesList.postDelayed(new androidx.appcompat.widget.DelayedRunnable(activity, 2), 100L);
        }
    }
}
