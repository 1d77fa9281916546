/*
 * One click handler class serves five screens, chosen by kind. Kind 0 switches the app to
 * Macedonian and restarts it. Kinds 1, 2 and 3, and any other value, forward a tapped order,
 * offer, place or store to a listener. target and item are untyped, so the caller must pair each
 * kind with the classes its case casts to; otherwise the first tap throws ClassCastException.
 */
package app.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.order.model.MyPlace;
import app.order.model.OfferItem;
import app.order.model.OrderHistoryItem;
import app.order.model.StoreItem;
import app.prefs.AppPreferences;

import com.belmerio.passenger.data.network.request.body.ChangeLanguageBody;
import com.belmerio.passenger.ui.activities.DispatchActivity;

import app.callbacks.ItemActionListener;
import app.listeners.OfferListener;
import app.listeners.PlaceListener;
import listeners.StoreClickListener;

import enums.Language;

import api.ApiClient;

import com.yariksoffice.lingver.Lingver;

import java.util.Locale;

public final class SelectionClickListener implements View.OnClickListener {
    public final Object item;
    public final Object target;
    public final int kind;

    public SelectionClickListener(Object target, Object item, int kind) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The cases after 0 share one shape: the item must be non-null, but a null listener turns
        // the tap into a no-op.
        switch (this.kind) {
            case 0:
                AppPreferences prefs = (AppPreferences) this.target;
                FragmentActivity activity = (FragmentActivity) this.item;
                int i = LanguageDialogFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(prefs, "$prefs");
                Intrinsics.checkNotNullParameter(activity, "$activity");
                // The steps run in this order: save the language locally, send it to the server,
                // switch the app locale, then restart from DispatchActivity.
                prefs.setLanguage(Language.Macedonian.getValue());
                // The token and user id come from the same preferences just updated. The call is
                // enqueued with ApiClient.logOnly as its callback, so the restart below does not
                // wait for a reply.
                ApiClient.getService().changeLanguage(new ChangeLanguageBody(prefs.getUserToken(), prefs.getUserId(), Language.Macedonian.getValue())).enqueue(ApiClient.logOnly);
                // The same string that the preference stores becomes the Locale's language, so the
                // saved value and the applied locale always match.
                Lingver.getInstance().setLocale(activity, new Locale(Language.Macedonian.getValue()));
                Intent intent = new Intent(activity, DispatchActivity.class);
                // Together the flags clear the back stack, so every screen is rebuilt in the new
                // locale.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false);
                // Because of the flags above, this starts a fresh task and clears the current one,
                // including the activity that hosts this dialog.
                activity.startActivity(intent);
                return;
            case 1:
                ItemActionListener itemListener = (ItemActionListener) this.target;
                OrderHistoryItem historyItem = (OrderHistoryItem) this.item;
                Intrinsics.checkNotNullParameter(historyItem, "$item");
                if (itemListener != null) {
                    itemListener.onOrderSelected(historyItem);
                    return;
                }
                return;
            case 2:
                OfferListener offerListener = (OfferListener) this.target;
                OfferItem offerItem = (OfferItem) this.item;
                Intrinsics.checkNotNullParameter(offerItem, "$item");
                if (offerListener != null) {
                    offerListener.onOfferClicked(offerItem);
                    return;
                }
                return;
            case 3:
                PlaceListener placeListener = (PlaceListener) this.target;
                MyPlace place = (MyPlace) this.item;
                Intrinsics.checkNotNullParameter(place, "$item");
                if (placeListener != null) {
                    placeListener.onPlaceClicked(place);
                    return;
                }
                return;
            default:
                // Any kind other than 0 to 3 lands here, so a kind of 4 or 9 both open the store
                // dialog.
                StoreClickListener storeClickListener = (StoreClickListener) this.target;
                StoreItem storeItem = (StoreItem) this.item;
                Intrinsics.checkNotNullParameter(storeItem, "$storeItem");
                if (storeClickListener != null) {
                    storeClickListener.showStoreDialog(storeItem);
                    return;
                }
                return;
        }
    }
}
