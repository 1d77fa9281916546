/*
 * Shared dialog button handler that cancels the dialog it is attached to. Three preset instances
 * are built once in the static block and reused wherever a button only needs to dismiss its
 * dialog.
 */
package app.listeners;

import android.content.DialogInterface;


public final class DialogCancelListener3 implements DialogInterface.OnClickListener {
    public static final DialogCancelListener3 ridePreview;
    public static final DialogCancelListener3 updatePhone;
    public static final DialogCancelListener3 fallback;
    /**
     * mode only picks a branch in onClick, and every branch calls cancel(), including the branch
     * for any value other than 0 or 1.
     */
    public final int mode;

    public DialogCancelListener3(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0: {
                dialogInterface.cancel();
                break;
            }
            case 1: {
                dialogInterface.cancel();
                break;
            }
            default: {
                dialogInterface.cancel();
                break;
            }
        }
    }

    static {
        ridePreview = new DialogCancelListener3(0);
        updatePhone = new DialogCancelListener3(1);
        fallback = new DialogCancelListener3(2);
    }
}
