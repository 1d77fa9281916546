package androidx.appcompat.widget;

import com.belmerio.passenger.ui.activities.MessagesActivity;

/**
 * The app's own delayed action, posted to a view; mode 2 scrolls the chat of a MessagesActivity
 * owner to its last message.
 */
public final class DelayedRunnable implements Runnable {
    public final Object owner;
    public final int mode;

    public DelayedRunnable(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 2) {
            MessagesActivity activity = (MessagesActivity) owner;
            activity.binding.messagesList.scrollToPosition(activity.messageAdapter.getItemCount() - 1);
        }
    }
}
