/*
 * Handles the positive button of three different dialogs, choosing its behaviour from the type
 * code given at construction. Types 0 and 1 treat target as a pending-offers activity: they show
 * its progress dialog, then post a CancelOrderBody to the default EventBus, built from the stored
 * user token, the user id and that activity's orderId. Any other type treats target as a
 * FindTaxiFragment and opens ChangePasswordActivity. The target must be of the class its type
 * expects, or the cast throws ClassCastException.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.belmerio.passenger.data.network.request.body.CancelOrderBody;
import com.belmerio.passenger.ui.activities.ChangePasswordActivity;
import com.belmerio.passenger.ui.activities.PendingOfferByKmActivity;
import com.belmerio.passenger.ui.activities.PendingOffersActivity;

import org.greenrobot.eventbus.EventBus;
import app.myplaces.FindTaxiFragment;
import app.prefs.AppPreferences;
import kotlin.jvm.internal.Intrinsics;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * 0 and 1 select an order-cancel branch; every other value, including negatives, falls to the
     * default branch.
     */
    public final int type;
    /**
     * Cast in each branch to the class that type expects.
     */
    public final Object target;

    public DialogActionListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                PendingOfferByKmActivity pendingOfferByKmActivity = (PendingOfferByKmActivity) this.target;
                Intrinsics.checkNotNullParameter(pendingOfferByKmActivity, "this$0");
                Dialog dialog = pendingOfferByKmActivity.progressDialog;
                // progressDialog must be initialized before the click; when it is null, control
                // skips to the throw after this block and nothing is posted.
                if (dialog != null) {
                    dialog.show();
                    EventBus eventBus = EventBus.getDefault();
                    AppPreferences prefs = pendingOfferByKmActivity.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    String userToken = prefs.getUserToken();
                    AppPreferences appPreferences = pendingOfferByKmActivity.prefs;
                    if (appPreferences != null) {
                        // prefs is read twice and checked each time; orderId is used as the
                        // activity holds it at click time.
                        eventBus.post(new CancelOrderBody(userToken, appPreferences.getUserId(), pendingOfferByKmActivity.orderId));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                throw null;
            case 1:
                // Same steps as type 0, against a different activity class with its own prefs and
                // orderId.
                PendingOffersActivity pendingOffersActivity = (PendingOffersActivity) this.target;
                Intrinsics.checkNotNullParameter(pendingOffersActivity, "this$0");
                Dialog dialog2 = pendingOffersActivity.progressDialog;
                if (dialog2 != null) {
                    dialog2.show();
                    EventBus eventBus2 = EventBus.getDefault();
                    AppPreferences prefs2 = pendingOffersActivity.prefs;
                    if (prefs2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    String userToken2 = prefs2.getUserToken();
                    AppPreferences appPreferences2 = pendingOffersActivity.prefs;
                    if (appPreferences2 != null) {
                        eventBus2.post(new CancelOrderBody(userToken2, appPreferences2.getUserId(), pendingOffersActivity.orderId));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                throw null;
            default:
                // Fragment branch: the stored activity serves only as the Intent's context, and
                // startActivity is called on the fragment itself.
                FindTaxiFragment findTaxiFragment = (FindTaxiFragment) this.target;
                Intrinsics.checkNotNullParameter(findTaxiFragment, "this$0");
                AppCompatActivity appCompatActivity = findTaxiFragment.activity;
                if (appCompatActivity != null) {
                    findTaxiFragment.startActivity(new Intent(appCompatActivity, ChangePasswordActivity.class));
                    return;
                } else {
                    // Thrown when the fragment's activity field was never set, so no screen opens.
                    Intrinsics.throwUninitializedPropertyAccessException("appCompatActivity");
                    throw null;
                }
        }
    }
}
