package app.callbacks;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Continues a successful task with the value it was created with (the fetch response once the
 * fetched configs are stored).
 */
public final class IndexedCallback implements SuccessContinuation {
    public final Object value;
    public final int kind;

    public IndexedCallback(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Task then(Object result) {
        return Tasks.forResult(value);
    }
}
