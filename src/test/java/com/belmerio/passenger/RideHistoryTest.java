/*
 * Tests the passenger's ride history against the test server. Each test logs a new passenger in
 * through main(), which stores the session. It then creates finished rides through API and admin
 * calls in ride(), opens the history section and refreshes it through the options menu. Assertions
 * read the rendered rows as text, the getHistory requests the server recorded for this user, and
 * the ride records kept in Realm. ride() and historyQueries() read the session field, so main()
 * must run first in every test.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.belmerio.passenger.ui.activities.OrderHistoryDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

import entities.RideRecord;
import io.realm.Realm;

/** The ride history section: rides from the server, refresh, and a ride's details. */
public class RideHistoryTest extends AppTest {
    /**
     * Milliseconds in a day, 86,400,000. Because DAY is a long, daysAgo * DAY is computed as a
     * long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Credentials of the passenger main() logged in. ride() posts copies of it, and the refusal
     * test posts it as is to log out.
     */
    private JsonObject session;

    private Activity main() {
        JsonObject account = newAccount("secret1");
        Activity main = logIn(account, "secret1");
        session = session(main);
        return main;
    }

    /** A taxi ride ordered through the API days ago, taken by driver Marko for 250 MKD and ended on the server. */
    private long ride(String from, String to, int daysAgo) {
        // Copying keeps the order fields added below out of the shared session, which later calls
        // and tests send again.
        JsonObject order = session.deepCopy();
        order.add("startLocation", json("name", from, "address", from, "latitude", 42.0, "longitude", 21.4));
        order.add("endLocation", json("name", to, "address", to, "latitude", 42.01, "longitude", 21.43));
        order.addProperty("orderType", 1);
        long id = call("POST", "/api/passenger/newOrder", order).get("orderId").getAsLong();
        admin("acceptOrder", json("orderId", id, "driverName", "Marko", "price", 250, "currency", "MKD"));
        // Backdates the finish by whole days plus one minute. daysAgo 3 gives now minus
        // 259,260,000 ms, and even a day-0 ride sits a minute in the past.
        admin("order", json("orderId", id, "orderStatus", 9, "datetime", System.currentTimeMillis() - daysAgo * DAY - 60_000));
        return id;
    }

    private static void menu(Activity main, int item) {
        // Idling the main looper runs the work the click posted, so the checks that follow see the
        // section switch or the started refresh.
        shadowOf(main).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(Activity main) {
        return texts(main.findViewById(R.id.recyclerView));
    }

    private List<JsonObject> historyQueries() {
        // Only this passenger's history requests, in the order the server received them.
        return sentBy(session.get("userId").getAsString(), "/api/passenger/getHistory");
    }

    private static String row(String title, String from, String to, String rating) {
        // One row as shown() reads it: an optional header line, then the type, both place names
        // and the rating text, each ending in a newline.
        return title + "Taxi\n" + from + "\n" + to + "\n" + rating + "\n";
    }

    @Test
    public void twoRidesShowUnderTheirTitles() {
        Activity main = main();
        ride("Macedonia Square", "Old Bazaar Gate", 0);
        JsonObject rating = session.deepCopy();
        rating.addProperty("orderId", ride("City Park Entrance", "Stone Bridge", 3));
        rating.addProperty("rating", 4);
        call("POST", "/api/passenger/rateDriver", rating);
        menu(main, R.id.section_history);
        // Opening the section alone shows the empty text; rides appear only after the refresh
        // below.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtEmpty).getVisibility());
        menu(main, R.id.action_refresh);
        waitFor(() -> shown(main).contains("Stone Bridge"));

        // Leaving for the map and coming back rebuilds the list from what the refresh stored. The
        // day-0 ride falls under Recent rides and the rated three-day-old ride under Full history.
        menu(main, R.id.section_map);
        menu(main, R.id.section_history);
        assertEquals(row("Recent rides\n", "Macedonia Square", "Old Bazaar Gate", "Not rated")
                + row("Full history\n", "City Park Entrance", "Stone Bridge", "Your rating"), shown(main));
        assertEquals(View.GONE, main.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void refreshBringsOnlyTheRidesFinishedSince() {
        Activity main = main();
        ride("Macedonia Square", "Old Bazaar Gate", 1);
        menu(main, R.id.section_history);
        Menu options = new RoboMenu(main);
        // Builds the options menu by hand to prove the refresh item exists while history is shown.
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options);
        assertNotNull(options.findItem(R.id.action_refresh));
        menu(main, R.id.action_refresh);
        waitFor(() -> shown(main).contains("Old Bazaar Gate"));
        ride("Stone Bridge", "City Park Entrance", 0);
        menu(main, R.id.action_refresh);
        waitFor(() -> shown(main).contains("Stone Bridge"));
        menu(main, R.id.action_refresh);
        // The third refresh finds nothing new, so the wait is on the recorded query count rather
        // than on a row. The idle afterwards lets its response be handled.
        waitFor(() -> historyQueries().size() == 3);
        shadowOf(Looper.getMainLooper()).idle();

        // The list stays newest first, and each refresh skips the rides already held.
        assertEquals(row("", "Stone Bridge", "City Park Entrance", "Not rated")
                + row("", "Macedonia Square", "Old Bazaar Gate", "Not rated"), shown(main));
        List<JsonObject> queries = historyQueries();
        // skip equals the number of rides held before each query: 0, then 1, then 2. take stays at
        // 100.
        for (int i = 0; i < 3; i++) {
            assertEquals("100", queries.get(i).get("take").getAsString());
            assertEquals(String.valueOf(i), queries.get(i).get("skip").getAsString());
        }
        // Two stored records after three refreshes shows that no ride was stored twice.
        assertEquals(2, Realm.getDefaultInstance().where(RideRecord.class).findAll().size());
    }

    @Test
    public void anOfflineSwipeStopsTheSpinner() throws Exception {
        Activity main = main();
        menu(main, R.id.section_history);
        // A null active network makes the app see the device as offline.
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        NotificationsTest.pullDown(swipe);
        assertEquals(main.getString(R.string.error_network_not_available), toast());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void refusedSessionLeadsBackToTheStart() {
        Activity main = main();
        menu(main, R.id.section_history);
        // Logging out on the server invalidates the token the app still holds, so the next refresh
        // is refused.
        call("POST", "/api/passenger/logout", session);
        menu(main, R.id.action_refresh);
        waitFor(() -> main.getString(R.string.error_user_unauthorized).equals(toast()));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(), restart.getComponent().getClassName());
        // After the refusal the stored token is an empty string.
        assertEquals("", session(main).get("token").getAsString());
    }

    @Test
    public void tappedRideOpensItsDetails() {
        Activity main = main();
        ride("Stone Bridge", "City Park Entrance", 2);
        menu(main, R.id.section_history);
        menu(main, R.id.action_refresh);
        waitFor(() -> shown(main).contains("Stone Bridge"));
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Activity details = next(main);
        assertTrue(details instanceof OrderHistoryDetailsActivity);
        String text = texts(details.findViewById(android.R.id.content));
        for (String shown : new String[] {"Taxi", "Stone Bridge", "City Park Entrance", "Marko", "250 MKD"}) {
            // Requiring a newline after each value rules out matching it only as the start of a
            // longer text.
            assertTrue(text, text.contains(shown + "\n"));
        }
        // The tapped row's position, 0, reaches the details screen as an extra; the default of -1
        // would show that the extra was missing.
        assertEquals(0, details.getIntent().getIntExtra("com.belmerio.passenger.EXTRA_SELECTED_ITEM_IN_LIST", -1));
    }
}
