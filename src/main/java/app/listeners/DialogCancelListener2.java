/*
 * Shared dialog-button handlers: each constant wraps a mode number, and onClick cancels the dialog
 * that fired the click whatever the mode, so any constant can serve as a button that just closes
 * its dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import app.dialogs.AcceptOfferDialogFragment;
import app.myplaces.FindTaxiFragment;

public final class DialogCancelListener2 implements DialogInterface.OnClickListener {

    public static final DialogCancelListener2 CANCEL_CONFIRM_NUMBER = new DialogCancelListener2(0);

    public static final DialogCancelListener2 CANCEL_ACCEPT_OFFER = new DialogCancelListener2(3);

    public static final DialogCancelListener2 CANCEL_FIND_TAXI = new DialogCancelListener2(4);

    public static final DialogCancelListener2 CANCEL_OFFER_BY_KM = new DialogCancelListener2(1);

    public static final DialogCancelListener2 CANCEL_PENDING_OFFERS = new DialogCancelListener2(2);
    /**
     * Chosen at construction; modes 0 to 3 and every other value, such as the 4 of
     * CANCEL_FIND_TAXI, reach a branch that makes the same cancel call.
     */
    public final int mode;


    public DialogCancelListener2(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                dialogInterface.cancel();
                return;
            case 1:
                dialogInterface.cancel();
                return;
            case 2:
                dialogInterface.cancel();
                return;
            case 3:
                dialogInterface.cancel();
                return;
            default:
                dialogInterface.cancel();
                return;
        }
    }
}
