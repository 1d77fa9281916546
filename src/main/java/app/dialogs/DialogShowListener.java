/*
 * Replaces the click handling of an AlertDialog's positive button once the dialog is on screen. It
 * hands the button a DialogClickListener built from the promo text view, the owning fragment, the
 * dialog and kind 0.
 */
package app.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.content.DialogInterface;
import android.widget.TextView;

import android.widget.Button;
import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final AddPromoCodeDialogFragment owner;
    public final TextView textView;

    public DialogShowListener(AlertDialog dialog, TextView textView, AddPromoCodeDialogFragment owner) {
        this.dialog = dialog;
        this.textView = textView;
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog shownDialog = this.dialog;
        TextView promoTextView = this.textView;
        AddPromoCodeDialogFragment fragment = this.owner;
        // Each check throws a NullPointerException if its captured value is null, so a missing
        // dialog or fragment fails when the dialog shows rather than on a later tap.
        Intrinsics.checkNotNullParameter(shownDialog, "$dialog");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // AlertDialog only creates its buttons when it is shown, which is why this lookup runs
        // from onShow and not when the dialog is built. Setting a View.OnClickListener on the
        // button replaces the builder's handler, which would close the dialog on every tap.
        Button positiveButton = shownDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new DialogClickListener(promoTextView, fragment, shownDialog, 0));
    }
}
