package app.callbacks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.transport.Logger;

/**
 * Completion of the in-app review flow started by ReviewHelper; whether a review was left is not
 * reported by the store, so the flow's end is only logged.
 */
public final class TaskResultHandler implements OnCompleteListener {
    public final Object owner;
    public final int kind;

    public TaskResultHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        Logger.debug("In app review flow finished");
    }
}
