/*
 * Serves three screens, chosen by kind. Kind 0 switches the app to English and restarts it. Kind 1
 * forwards a tapped category; its CategoryListener goes in item and its ItemCategory in owner. Any
 * other kind opens a StoreItem's website from a StoreAdapter, and if the website is missing or no
 * app can open it, shows a centred toast instead.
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
import app.order.model.ItemCategory;
import app.order.model.StoreItem;
import app.prefs.AppPreferences;

import com.belmerio.passenger.R;
import com.belmerio.passenger.data.network.request.body.ChangeLanguageBody;
import com.belmerio.passenger.ui.activities.DispatchActivity;

import app.listeners.CategoryListener;

import enums.Language;

import api.ApiClient;

import com.yariksoffice.lingver.Lingver;

import java.util.Arrays;
import java.util.Locale;

public final class StoreWebsiteClickListener implements View.OnClickListener {
    public final Object item;
    public final Object owner;
    public final int kind;

    public StoreWebsiteClickListener(Object item, Object owner, int kind) {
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
                // Only the English value differs from the French and Macedonian handlers. The
                // save, the server notice, the locale switch and the restart follow the same
                // order.
                prefs.setLanguage(Language.English.getValue());
                ApiClient.getService().changeLanguage(new ChangeLanguageBody(prefs.getUserToken(), prefs.getUserId(), Language.English.getValue())).enqueue(ApiClient.logOnly);
                Lingver.getInstance().setLocale(activity, new Locale(Language.English.getValue()));
                Intent intent = new Intent(activity, DispatchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false);
                activity.startActivity(intent);
                return;
            case 1:
                CategoryListener listener = (CategoryListener) this.item;
                ItemCategory category = (ItemCategory) this.owner;
                // Only the category must be non-null; with a null listener the tap is ignored.
                Intrinsics.checkNotNullParameter(category, "$item");
                if (listener != null) {
                    listener.onItemClick(category);
                    return;
                }
                return;
            default:
                StoreItem storeItem = (StoreItem) this.item;
                StoreAdapter adapter = (StoreAdapter) this.owner;
                Intrinsics.checkNotNullParameter(storeItem, "$item");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                String url = storeItem.website;
                String noWebsiteMsg = adapter.context.getString(R.string.no_info_about_store);
                Intrinsics.checkNotNullExpressionValue(noWebsiteMsg, "context.getString(R.string.no_info_about_store)");
                // The store name fills the resource's single format argument. A format such as "%s
                // has no website" with the name "Central" gives "Central has no website". The text
                // is built on every tap, even when the site opens.
                String noWebsiteText = String.format(noWebsiteMsg, Arrays.copyOf(new Object[]{storeItem.name}, 1));
                Intrinsics.checkNotNullExpressionValue(noWebsiteText, "format(format, *args)");
                Context context = adapter.context;
                Intrinsics.checkNotNullParameter(context, "context");
                // Unlike the phone handler, both null and an empty string count as missing here.
                boolean urlMissing = url == null || url.length() == 0;
                if (urlMissing) {
                    Toast noWebsiteToast = Toast.makeText(context, noWebsiteText, Toast.LENGTH_SHORT);
                    noWebsiteToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    noWebsiteToast.show();
                    return;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The check runs on the bare intent, not the chooser, because a chooser always
                // resolves. Without it, a device with no matching app would get an empty picker.
                if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                    // createChooser shows a picker titled with open_with on every tap, instead of
                    // going straight to a default browser.
                    context.startActivity(Intent.createChooser(browserIntent, context.getString(R.string.open_with)));
                    return;
                }
                String noBrowserMsg = context.getString(R.string.no_browser);
                Intrinsics.checkNotNullExpressionValue(noBrowserMsg, "context.getString(R.string.no_browser)");
                Toast browserToast = Toast.makeText(context, noBrowserMsg, Toast.LENGTH_SHORT);
                browserToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                browserToast.show();
                return;
        }
    }
}
