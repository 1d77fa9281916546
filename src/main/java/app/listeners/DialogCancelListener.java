/*
 * Shared negative-button listeners, one preset instance per dialog, each of which cancels the
 * clicked dialog.
 */
package app.listeners;

import android.content.DialogInterface;


import app.dialogs.AddPromoCodeDialogFragment;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    /**
     * Eight singletons with codes 0 to 7; the code picks a switch case, but every case does the
     * same thing, so all instances behave alike.
     */
    public static final DialogCancelListener CANCEL_PENDING_OFFER_BY_KM = new DialogCancelListener(0);
    public static final DialogCancelListener CANCEL_PENDING_OFFERS = new DialogCancelListener(1);
    public static final DialogCancelListener CANCEL_RIDE_PREVIEW = new DialogCancelListener(2);
    public static final DialogCancelListener CANCEL_TRACK_DRIVER = new DialogCancelListener(3);
    public static final DialogCancelListener CANCEL_ADD_PROMO_CODE = new DialogCancelListener(4);
    public static final DialogCancelListener CANCEL_DELETE_ACCOUNT = new DialogCancelListener(5);
    public static final DialogCancelListener CANCEL_STORE_DETAILS = new DialogCancelListener(6);
    public static final DialogCancelListener CANCEL_DEFAULT = new DialogCancelListener(7);
    /**
     * The public constructor accepts any int; values outside 0 to 6 reach the default case.
     */
    public final int type;

    public DialogCancelListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // cancel, unlike dismiss, also runs any OnCancelListener set on the dialog before it
        // closes; the button index i is ignored.
        switch (this.type) {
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
            case 4:
                dialogInterface.cancel();
                return;
            case 5:
                dialogInterface.cancel();
                return;
            case 6:
                dialogInterface.cancel();
                return;
            default:
                dialogInterface.cancel();
                return;
        }
    }
}
