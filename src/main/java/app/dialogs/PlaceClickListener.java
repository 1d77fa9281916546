/*
 * Asks the owning fragment's MyPlaceListener to delete the place held in a shared reference, and
 * hands it the dialog too.
 */
package app.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.order.model.MyPlace;

import com.belmerio.passenger.ui.widgets.listeners.MyPlaceListener;

import kotlin.jvm.internal.Ref;

public final class PlaceClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Ref.ObjectRef place;
    public final MyPlaceDialogFragment owner;

    public PlaceClickListener(MyPlaceDialogFragment owner, Ref.ObjectRef place, AlertDialog dialog) {
        this.owner = owner;
        this.place = place;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MyPlaceDialogFragment fragment = this.owner;
        Ref.ObjectRef placeRef = this.place;
        AlertDialog placeDialog = this.dialog;
        // Each check throws a NullPointerException before the listener is looked up if its
        // captured value is null.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(placeRef, "$myPlace");
        Intrinsics.checkNotNullParameter(placeDialog, "$dialog");
        MyPlaceListener placeListener = fragment.listener;
        // This handler never closes the dialog itself, since the dialog goes to deletePlace. With
        // no listener set, a tap does nothing at all.
        if (placeListener != null) {
            placeListener.deletePlace((MyPlace) placeRef.element, placeDialog);
        }
    }
}
