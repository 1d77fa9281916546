/*
 * Closes a dialog by cancelling it, whichever button was pressed. The two shared instances differ
 * only in kind, and both kinds take the same path.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener CANCEL_PRIMARY = new DismissClickListener(0);
    public static final DismissClickListener CANCEL_SECONDARY = new DismissClickListener(1);
    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                int i2 = LanguageDialogFragment.REQUEST_CODE;
                // cancel() also notifies any cancel listener on the dialog before dismissing it,
                // unlike a plain dismiss().
                dialogInterface.cancel();
                return;
            default:
                dialogInterface.cancel();
                return;
        }
    }
}
