/*
 * Handles a dialog button press. It passes the offer held in a shared reference to the owning
 * fragment's listener, then cancels the dialog.
 */
package app.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.content.DialogInterface;

import app.order.model.OfferItem;

import kotlin.jvm.internal.Ref;

public final class OfferClickListener implements DialogInterface.OnClickListener {
    public final AcceptOfferDialogFragment owner;
    public final Ref.ObjectRef offer;

    public OfferClickListener(AcceptOfferDialogFragment owner, Ref.ObjectRef offer) {
        this.owner = owner;
        this.offer = offer;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AcceptOfferDialogFragment fragment = this.owner;
        Ref.ObjectRef offerRef = this.offer;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(offerRef, "$offer");
        AcceptOfferDialogFragment.AcceptOfferListener offerListener = fragment.listener;
        // With no listener set, the offer is dropped, but the dialog below is still cancelled.
        if (offerListener != null) {
            // element is read at click time, so the offer reported is whatever the fragment last
            // stored in the reference, not its value when this handler was built.
            offerListener.onOfferAccepted((OfferItem) offerRef.element);
        }
        dialogInterface.cancel();
    }
}
