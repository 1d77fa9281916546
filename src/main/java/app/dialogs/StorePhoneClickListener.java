/*
 * Serves two screens, chosen by kind. Kind 0 switches the app to French and restarts it, and it
 * expects AppPreferences in item and the activity in owner. Any other kind expects a StoreItem and
 * a StoreAdapter, and tries to open the dialer with the store's number. If the number is missing,
 * or no app can dial, it shows a centred toast instead.
 */
package app.dialogs;

import android.view.Gravity;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import adapters.StoreAdapter;
import app.order.model.StoreItem;
import app.prefs.AppPreferences;

import com.belmerio.passenger.R;
import com.belmerio.passenger.data.network.request.body.ChangeLanguageBody;
import com.belmerio.passenger.ui.activities.DispatchActivity;

import enums.Language;

import api.ApiClient;

import com.yariksoffice.lingver.Lingver;

import java.util.Locale;

public final class StorePhoneClickListener implements View.OnClickListener {
    public final Object item;
    public final Object owner;
    public final int kind;

    public StorePhoneClickListener(Object item, Object owner, int kind) {
        this.kind = kind;
        this.item = item;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AppPreferences prefs = (AppPreferences) this.item;
                FragmentActivity activity = (FragmentActivity) this.owner;
                int i = LanguageDialogFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(prefs, "$prefs");
                Intrinsics.checkNotNullParameter(activity, "$activity");
                // Only the French value differs from the Macedonian and English handlers. The
                // save, the server notice, the locale switch and the restart follow the same
                // order.
                prefs.setLanguage(Language.French.getValue());
                ApiClient.getService().changeLanguage(new ChangeLanguageBody(prefs.getUserToken(), prefs.getUserId(), Language.French.getValue())).enqueue(ApiClient.logOnly);
                Lingver.getInstance().setLocale(activity, new Locale(Language.French.getValue()));
                Intent intent = new Intent(activity, DispatchActivity.class);
                // Same flags as the other language handlers: a new task with the old stack cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false);
                activity.startActivity(intent);
                return;
            default:
                StoreItem storeItem = (StoreItem) this.item;
                StoreAdapter adapter = (StoreAdapter) this.owner;
                Intrinsics.checkNotNullParameter(storeItem, "$item");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                // Only null counts as missing here. An empty string passes the check and yields
                // the URI "tel:" with no number.
                String phone = storeItem.phoneNumber;
                // This message is fetched on every tap, even when a number is present and the
                // message goes unused.
                String noPhoneNumberMsg = adapter.context.getString(R.string.unknown_store_phone_number);
                Intrinsics.checkNotNullExpressionValue(noPhoneNumberMsg, "context.getString(R.stri\u2026known_store_phone_number)");
                Context context = adapter.context;
                Intrinsics.checkNotNullParameter(context, "context");
                if (phone != null) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is involved.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    // For example, a phone value of "12345" becomes the URI "tel:12345".
                    dialIntent.setData(Uri.parse(Intrinsics.stringPlus("tel:", phone)));
                    // If no installed app handles the intent, startActivity would throw
                    // ActivityNotFoundException, so a toast is shown instead.
                    if (dialIntent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(dialIntent);
                        return;
                    }
                    String noDialerMsg = context.getString(R.string.no_dialer);
                    Intrinsics.checkNotNullExpressionValue(noDialerMsg, "context.getString(R.string.no_dialer)");
                    Toast dialerToast = Toast.makeText(context, noDialerMsg, Toast.LENGTH_SHORT);
                    // Every toast in these handlers is centred vertically, with no offset.
                    dialerToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    dialerToast.show();
                    return;
                }
                Toast noPhoneToast = Toast.makeText(context, noPhoneNumberMsg, Toast.LENGTH_SHORT);
                noPhoneToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                noPhoneToast.show();
                return;
        }
    }
}
