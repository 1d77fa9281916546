/*
 * End-to-end Robolectric tests of the delivery stores screen against a live test server. Each test
 * creates its own categories and stores through admin calls, creates an account and logs in. It
 * then opens the stores section from the main screen, or opens StoresActivity directly, and drives
 * refresh, the category spinner, search, row taps and the call and website actions. Stores are
 * found by the name text of their list rows. After each UI action, idling the main looper lets
 * posted work finish before the test asserts; work that ends asynchronously is awaited with
 * waitFor.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.belmerio.passenger.ui.activities.StoresActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.AppPreferences;
import io.realm.Realm;
import q2.StoreCategory;
import q2.StoreItem;

/** The stores for delivery: browsing, loading, filtering, searching, details, calling, the website. */
public class StoresTest extends AppTest {
    /**
     * A per-instance suffix of up to six digits keeps this test's store and category names apart
     * from rows other tests or runs left on the same server.
     */
    private final String tag = Long.toString(System.nanoTime() % 1_000_000);
    private final String pizza = "Pizza " + tag, juice = "Juice " + tag;

    /**
     * Creates the category through the admin API, with a Macedonian name ending in " мк" and the
     * plain name as English, and returns the new id.
     */
    private static long category(String name) {
        return admin("storeCategory", json("nameMk", name + " мк", "nameEn", name)).get("id").getAsLong();
    }

    /**
     * phone and website may be null; juice is created that way to exercise the "unknown" toasts.
     */
    private static void store(String name, long category, String phone, String website) {
        admin("store", json("name", name, "idCategory", category, "phoneNumber", phone, "infoUrl", website,
                "description", name + " description"));
    }

    /** A pizza place (food) and a juice bar (drinks) without phone or website. */
    private JsonObject twoStores() {
        store(pizza, category("Food " + tag), "+38970111222", "https://pizza.example");
        store(juice, category("Drinks " + tag), null, null);
        // The account is created after the stores exist, so its first load already includes them.
        return newAccount("secret1");
    }

    /**
     * Logs in and opens the stores section from the main screen's menu, without refreshing. The
     * screen shows only what is already cached.
     */
    private static Activity section(JsonObject account) {
        Activity main = logIn(account, "secret1");
        shadowOf(main).clickMenuItem(R.id.section_stores);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Refreshes from the server and blocks until the pizza row is on screen. Later assertions can
     * then rely on both stores being loaded.
     */
    private Activity loaded(JsonObject account) {
        Activity main = section(account);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor(() -> row(main, pizza) != null);
        return main;
    }

    /**
     * Returns the first visible row whose name text equals the given name, or null when none does.
     * Assertions use the null to prove a store is filtered out.
     */
    private static View row(Activity screen, String name) {
        return rows(screen.findViewById(R.id.recyclerView)).stream()
                .filter(r -> name.contentEquals(((TextView) r.findViewById(R.id.txtStoreName)).getText())).findFirst().orElse(null);
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storesShowFromTheCacheWithTheirActions() {
        JsonObject account = twoStores();
        Activity main = section(account);
        // Before any refresh the cache holds no stores, so the empty message is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyText).getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor(() -> row(main, pizza) != null);

        // Reopening the section must show the stores from the local cache; the final assertion
        // proves no second request was sent.
        shadowOf(main).clickMenuItem(R.id.section_stores);
        shadowOf(Looper.getMainLooper()).idle();
        // The row's texts in layout order: name, description, the website action, then the call
        // action.
        assertEquals(pizza + "\n" + pizza + " description\n" + main.getString(R.string.website) + "\n" + main.getString(R.string.call) + "\n",
                texts(row(main, pizza)));
        // A positive width shows the call action was actually laid out, not just present in the
        // hierarchy.
        assertTrue(row(main, pizza).findViewById(R.id.txtCallStore).getWidth() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.emptyText).getVisibility());
        // Exactly one getStores request from this user across the refresh and the reopen.
        assertEquals(1, sentBy(account.get("userId").getAsString(), "/api/passenger/getStores").size());
    }

    @Test
    public void firstOpenLoadsTheServersStoresAndCategories() {
        JsonObject account = twoStores();
        logIn(account, "secret1");
        // With the categories deleted locally, the screen cannot rely on the cache and must fetch
        // both stores and categories.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.delete(StoreCategory.class));
        Activity stores = start(StoresActivity.class);
        waitFor(() -> row(stores, juice) != null);
        AppPreferences session = new AppPreferences(stores);
        // The test asks the server the same question with the app's own session and compares
        // counts. Any other stores on the server are counted on both sides.
        JsonObject server = call("GET", "/api/passenger/getStores?token=" + session.getUserToken() + "&userId=" + session.getUserId(), null);
        Realm realm = Realm.getDefaultInstance();
        assertEquals(server.getAsJsonArray("storeList").size(), realm.where(StoreItem.class).findAll().size());
        assertEquals(server.getAsJsonArray("storeCategories").size(), realm.where(StoreCategory.class).findAll().size());
        // The store's category name comes from its idCategory, matched against the fetched
        // categories.
        assertEquals("Food " + tag, realm.where(StoreItem.class).equalTo("name", pizza).findFirst().getCategoryName());
    }

    @Test
    public void aCategoryShowsOnlyItsStores() {
        Activity main = loaded(twoStores());
        Spinner spinner = main.findViewById(R.id.spinner);
        int drinks = 0;
        while (!("Drinks " + tag).equals(spinner.getItemAtPosition(drinks))) drinks++;
        spinner.setSelection(drinks, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(main, juice));
        assertNull(row(main, pizza));

        // Position 0 is the "all categories" entry, and selecting it brings back every store.
        assertEquals(main.getString(R.string.all_categories), spinner.getItemAtPosition(0));
        spinner.setSelection(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(main, pizza));
    }

    @Test
    public void aRefreshAfterACategoryShowsTheNewStores() {
        Activity main = loaded(twoStores());
        Spinner spinner = main.findViewById(R.id.spinner);
        // Position 1 is some category, not "all". After the refresh both the new Napoli store and
        // the pizza store must appear, so a refresh is not limited to the chosen filter.
        spinner.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        String napoli = "Napoli " + tag;
        store(napoli, category("Pasta " + tag), null, null);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor(() -> row(main, napoli) != null && row(main, pizza) != null);
    }

    @Test
    public void aSelectionWithoutAChildViewIsTaken() {
        Spinner spinner = loaded(twoStores()).findViewById(R.id.spinner);
        // Calls the listener directly with a null view and id 0; the test passes if this does not
        // throw.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
    }

    private static void search(Activity screen, String query) {
        MenuItem search = ((Toolbar) screen.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(R.id.action_search);
        // The search view exists only once the action view is expanded. setQuery with submit true
        // then applies the query.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(query, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSearchNarrowsTheListToMatchingNames() {
        Activity main = loaded(twoStores());
        // The query is lower case while the name starts with a capital, so matching must ignore
        // case.
        search(main, "pizza " + tag);
        assertNotNull(row(main, pizza));
        assertNull(row(main, juice));
    }

    /** The delivery's stores screen searches the stores of its first load, then those of a refresh. */
    @Test
    public void aSearchFindsTheStoresOfTheFirstLoadAndOfARefresh() {
        logIn(twoStores(), "secret1");
        Activity stores = start(StoresActivity.class);
        waitFor(() -> row(stores, juice) != null);
        search(stores, "pizza " + tag);
        // Polls because the filtered list may update after the looper idles.
        waitFor(() -> row(stores, pizza) != null && row(stores, juice) == null);

        String napoli = "Napoli " + tag;
        // A store added after the first load must become searchable once a refresh brings it in.
        store(napoli, category("Pasta " + tag), null, null);
        shadowOf(stores).clickMenuItem(R.id.action_refresh);
        waitFor(() -> row(stores, napoli) != null);
        search(stores, "napoli " + tag);
        waitFor(() -> row(stores, napoli) != null && row(stores, pizza) == null);
    }

    @Test
    public void tappingAStoreShowsItsDetails() {
        Activity main = loaded(twoStores());
        row(main, pizza).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The details open as a dialog, so the latest dialog is inspected rather than the
        // activity's views.
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(pizza, ((TextView) details.findViewById(R.id.txtStoreName)).getText().toString());
        assertEquals("Food " + tag, ((TextView) details.findViewById(R.id.txtStoreCategory)).getText().toString());
        assertEquals("+38970111222", ((TextView) details.findViewById(R.id.txtStorePhone)).getText().toString());
        assertEquals(pizza + " description", ((TextView) details.findViewById(R.id.txtStoreDescription)).getText().toString());
    }

    @Test
    public void callOpensTheDialerWithTheStoresNumber() {
        Activity main = loaded(twoStores());
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+38970111222"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "org.example.dialer";
        dialer.activityInfo.name = "Dialer";
        // Registers an activity for exactly this dial intent, so it resolves in Robolectric's
        // package manager.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        click(row(main, pizza), R.id.txtCallStore);
        // The intents are compared by URI form, which covers both the action and the tel: data.
        assertEquals(dial.toUri(0), shadowOf(main).getNextStartedActivity().toUri(0));

        click(row(main, juice), R.id.txtCallStore);
        // The juice bar has no phone, so the call shows a toast instead of starting an activity.
        assertEquals(main.getString(R.string.unknown_store_phone_number), toast());
    }

    @Test
    public void infoOpensTheWebsiteInAChooser() {
        Activity main = loaded(twoStores());
        browserInstalled("https://pizza.example");
        click(row(main, pizza), R.id.txtStoreInfo);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the website's view intent in EXTRA_INTENT.
        assertEquals("https://pizza.example", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());

        click(row(main, juice), R.id.txtStoreInfo);
        // Without a website the toast names the store through the format string.
        assertEquals(main.getString(R.string.no_info_about_store, juice), toast());
    }

    @Test
    public void aSessionEndedElsewhereSendsTheUserBackToTheStart() {
        JsonObject account = newAccount("secret1");
        Activity main = section(account);
        // A fresh login with the same credentials through the API stands for a session started
        // elsewhere. The next refresh is then rejected as unauthorized.
        call("POST", "/api/passenger/login", json("email", account.get("email").getAsString(), "password", "secret1"));
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor(() -> main.getString(R.string.error_user_unauthorized).equals(toast()));
        // The stored token is cleared to an empty string, and the app is sent back to
        // DispatchActivity.
        assertEquals("", new AppPreferences(main).getUserToken());
        assertEquals(DispatchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
