/*
 * Drives the screens that wait for drivers after an order, reaching them as the app does after a
 * restart. logIn goes through DispatchActivity's login form, order() creates the order on the
 * server and writes the Realm records of a pending order, and reopened() builds whichever screen
 * Main starts for it. Countdowns expire by moving the main looper's clock forward, mostly 30
 * seconds at a time, and settleHttp waits out the app's OkHttp calls before state is checked.
 * Server state such as resendCount, orderStatus and the driver is read back through the admin
 * orders endpoint, and offers are made through admin and announced by events posted on the default
 * EventBus. The account field that logIn sets is the base of every request body the tests build,
 * so logIn must come first.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.data.network.model.LocationModel;
import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.belmerio.passenger.ui.activities.MainActivity;
import com.belmerio.passenger.ui.activities.PendingOfferByKmActivity;
import com.belmerio.passenger.ui.activities.PendingOffersActivity;
import com.belmerio.passenger.ui.activities.TrackDriverActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.adapters2.TripDraftWriter;
import app.order.model.OfferItem;
import entities.ActiveRide;
import enums.OrderStatus;
import enums.OrderType;
import events.NewOfferEvent;
import events.OfferChangedEvent;
import io.realm.Realm;
import q2.RideDraft;

/**
 * Waiting for drivers after ordering, as a logged-in passenger reopens a pending order from the
 * app's start: the bidding offers screen (K) and the by-km waiting screen (L).
 */
public class OffersTest extends AppTest {

    /**
     * The new account, later given the app's token; order() and the direct server calls copy it
     * with deepCopy, so it stays a clean base for each request body.
     */
    private JsonObject account;

    /** A passenger logged in from the app's start, with bidding only or with ordering by km too. */
    private Activity logIn(boolean byKm) {
        account = newAccount("secret1");
        // Bidding for taxi and share is always on; byKm switches both by-km features, and this is
        // set on the server before the app logs in.
        admin("user", json("userId", account.get("userId").getAsString(), "availableFeatures",
                json("taxiByBidding", true, "shareByBidding", true, "taxiByKm", byKm, "shareByKm", byKm)));
        // From the dispatch screen of a logged-out app, next gives the login screen.
        Activity login = next(start(DispatchActivity.class));
        type(login, R.id.etEmail, account.get("email").getAsString());
        type(login, R.id.etPassword, "secret1");
        click(login, R.id.btnLogin);
        // Login has finished once it has started its next screen; callers then use
        // next(next(login)) to reach Main.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // the session the app holds now
        account.addProperty("token", login.getSharedPreferences("default_app_prefs", 0).getString("user_token", ""));
        return login;
    }

    /** The order a ride preview sends, made on the server and stored as the app stores it; its id. */
    private long order(int orderType) {
        // The same two points are written twice: as JSON for the server and as LocationModel for
        // Realm, with id 0 and no place id.
        LocationModel from = new LocationModel(0, null, 41.9961, 21.4316, "Plostad Makedonija", "Skopje");
        LocationModel to = new LocationModel(0, null, 41.9614, 21.6214, "Aerodrom", "Petrovec");
        JsonObject body = account.deepCopy();
        body.add("startLocation", json("latitude", 41.9961, "longitude", 21.4316, "name", "Plostad Makedonija", "address", "Skopje"));
        body.add("endLocation", json("latitude", 41.9614, "longitude", 21.6214, "name", "Aerodrom", "address", "Petrovec"));
        // The route values show on the by-km screen: price 212 as "212.00 MKD" and distance 5300
        // as "5.30 km".
        body.add("route", json("encodedPoints", "_p~iF~ps|U_ulLnnqC", "distance", 5300, "duration", 600, "price", 212, "currency", "MKD"));
        body.addProperty("orderType", orderType);
        JsonObject made = call("POST", "/api/passenger/newOrder", body);
        // On failure the assertion message is the server's whole reply.
        assertNotNull(made.toString(), made.get("orderId"));
        long orderId = made.get("orderId").getAsLong();
        // Both records are written in one Realm transaction, so readers see both or neither.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            new TripDraftWriter(orderId, "Skopje", from, "Petrovec", to, orderType, 0f).execute(realm);
            RideDraft route = realm.createObject(RideDraft.class);
            route.setOrderId(orderId);
            route.setPolyline("_p~iF~ps|U_ulLnnqC");
            route.setDistance(5300);
            route.setPrice(212);
            route.setCurrency("MKD");
        });
        return orderId;
    }

    /** The waiting screen that Main reopens for the stored pending order. */
    private static Activity reopened(Activity main) {
        // Main is reached here through the login chain or through restart(); the assertion catches
        // a different screen early.
        assertTrue(main instanceof MainActivity);
        // opened skips permission requests and peeks at the first real screen Main started,
        // leaving it queued.
        Intent intent = opened(main);
        assertNotNull("Main reopened no screen", intent);
        // Popping that intent from Main's queue keeps a later opened(main) from seeing it again.
        shadowOf(main).getNextStartedActivity();
        try {
            // The started class is loaded by name from the intent and built with setup(), which
            // runs create, start and resume; a class missing at runtime becomes a test failure
            // through AssertionError.
            return org.robolectric.Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Activity restart() {
        // With a session already saved, the dispatch screen goes straight to Main, which reopened
        // checks.
        return reopened(next(start(DispatchActivity.class)));
    }

    /** The next screen the given one opened, past its permission requests; null while none. */
    private static Intent opened(Activity from) {
        Intent intent;
        // Permission requests are recorded as started intents with no component; they are dropped
        // until one with a component, or none, is left. The found intent is only peeked, so
        // callers can still take it with getNextStartedActivity.
        while ((intent = shadowOf(from).peekNextStartedActivity()) != null && intent.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    private static JsonObject serverOrder(long orderId) {
        // Takes the first order the admin endpoint lists for this id; the call throws if the
        // server lists none.
        return call("GET", "/admin/orders?orderId=" + orderId, null).getAsJsonArray("orders").get(0).getAsJsonObject();
    }

    private static long offer(long orderId, String driver, float price, String path) {
        // price is before discount: with discountPercent 10, 300 shows as 270 MKD and 250 as 225
        // MKD. path names the admin endpoint, "offer" for a bidding offer or "acceptOrder" for a
        // driver taking a by-km order, and the offer's id is returned.
        return admin(path, json("orderId", orderId, "driverName", driver, "driverCompany", "Lotus", "vehicleModel", "Skoda Octavia",
                "vehicleNumber", "12", "plateNo", "SK-1234-AB", "availableSeats", 4, "eta", 5, "rating", 4.5, "price", price,
                "discountPercent", 10, "discountFix", 0, "currency", "MKD", "note", "Card accepted")).get("offerId").getAsLong();
    }

    private static void timeout(int seconds) {
        // idleFor moves the main looper's clock and runs every task that falls due, so the
        // screens' countdowns expire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the button's handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String offerRows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.offersList);
        // The list is measured and laid out by hand at 480 by 2000 pixels, so its rows are created
        // and bound before their texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return texts(list);
    }

    private static void tapFirstOffer(Activity screen) {
        // Called for its layout pass, so that getChildAt(0) has a row to return.
        offerRows(screen);
        ((RecyclerView) screen.findViewById(R.id.offersList)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the countdown run out three times, each time the order is resent, then once more. */
    private static void resendThreeTimes(java.util.function.IntSupplier resendCount, long orderId) {
        // Each 30-second step should bring exactly one resend, seen in the screen's count and in
        // the server's resendCount, both equal to the step number 1, 2, 3. resends copies i
        // because the lambda needs an effectively final value.
        for (int i = 1; i <= 3; i++) {
            int resends = i;
            timeout(30);
            waitFor(() -> resendCount.getAsInt() == resends);
            assertEquals(resends, serverOrder(orderId).get("resendCount").getAsInt());
        }
        // The fourth expiry brings no resend; what the screen shows then depends on the order type
        // and is checked by each caller.
        timeout(30);
        settleHttp();
    }

    // ---- K: bidding

    @Test
    public void k1_waitsForOffersResendingThreeTimesThenGivesUp() {
        Activity login = logIn(false);
        long orderId = order(OrderType.Taxi.getValue());
        // login, then the screen after it, then Main, which reopens the pending order's screen.
        PendingOffersActivity screen = (PendingOffersActivity) reopened(next(next(login)));
        // The screen has picked up the stored pending order's id.
        assertEquals(orderId, screen.orderId);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.retryButton).getVisibility());

        resendThreeTimes(() -> screen.resendCount, orderId);
        assertEquals(3, serverOrder(orderId).get("resendCount").getAsInt());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.retryButton).getVisibility());
        String shown = texts(screen.getWindow().getDecorView());
        // Three resends and one more expiry leave the no_offers text and a line ending in 0, the
        // offers count, while the waiting text is gone.
        assertTrue(shown, shown.contains(screen.getString(R.string.no_offers)) && shown.contains("0\n"));
        assertFalse(shown, shown.contains(screen.getString(R.string.waiting_for_offers)));
    }

    @Test
    public void k2_retryResendsAndWaitsAgain() {
        Activity login = logIn(false);
        long orderId = order(OrderType.Taxi.getValue());
        PendingOffersActivity screen = (PendingOffersActivity) reopened(next(next(login)));
        resendThreeTimes(() -> screen.resendCount, orderId);
        click(screen, R.id.retryButton);
        // The retry click switches back to waiting at once, before any reply.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.retryButton).getVisibility());
        // The retry resends immediately and the screen's count starts again, so the screen reads 1
        // while the server's total is 3 + 1 = 4.
        waitFor(() -> screen.resendCount == 1);
        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains(screen.getString(R.string.waiting_for_offers)) && !shown.contains(screen.getString(R.string.no_offers)));
        assertEquals(orderId, lastBody("/api/passenger/resendOrder").get("orderId").getAsLong());
        assertEquals(4, serverOrder(orderId).get("resendCount").getAsInt());
        // a new countdown runs, and only one
        timeout(30);
        waitFor(() -> screen.resendCount == 2);
        settleHttp();
        // One more expiry brings the server to 5; a second countdown running alongside would push
        // it past 5.
        assertEquals(5, serverOrder(orderId).get("resendCount").getAsInt());
    }

    @Test
    public void k3_listsOffersAsDriversMakeThem() {
        Activity login = logIn(false);
        long orderId = order(OrderType.Taxi.getValue());
        // The offer exists before the screen opens, so the screen's first fetch already lists it.
        offer(orderId, "Marko Petrov", 300, "offer");
        PendingOffersActivity screen = (PendingOffersActivity) reopened(next(next(login)));
        waitFor(() -> screen.offers.size() == 1);
        String rows = offerRows(screen);
        // These values come from offer(): company and vehicle number as "Lotus 12", the driver's
        // name followed by a comma, 300 less 10 % as "270 MKD", the eta of 5, and the note.
        for (String value : new String[]{"Lotus 12", "Marko Petrov,", "270 MKD", "Arrives in 5 min", "Card accepted"}) {
            assertTrue(value + " in " + rows, rows.contains(value));
        }

        // the push service tells of a new offer, and of a change to the first
        long second = offer(orderId, "Ana Ristova", 250, "offer");
        EventBus.getDefault().post(new NewOfferEvent(second));
        waitFor(() -> screen.offers.size() == 2);
        // A change notice for an offer already listed must update it in place, so the count stays
        // 2.
        EventBus.getDefault().post(new OfferChangedEvent(screen.offers.get(0).offerId));
        settleHttp();
        assertEquals(2, screen.offers.size());
        String rows2 = offerRows(screen);
        // The new offer shows at 250 less 10 %, "225 MKD", and the counter reads 2.
        assertTrue(rows2, rows2.contains("Ana Ristova,") && rows2.contains("225 MKD"));
        assertEquals("2", ((android.widget.TextView) screen.findViewById(R.id.offersCountText)).getText().toString());
    }

    @Test
    public void k3_aLongDriverNameIsShortenedInItsRow() {
        Activity login = logIn(false);
        offer(order(OrderType.Taxi.getValue()), "Aleksandar Petrovski", 300, "offer");
        PendingOffersActivity screen = (PendingOffersActivity) reopened(next(next(login)));
        waitFor(() -> screen.offers.size() == 1);
        String rows = offerRows(screen);
        // The 20-character name shows as "Aleksandar Petro.", its first 16 characters and a dot,
        // followed by the comma the rows put after the name.
        assertTrue(rows, rows.contains("\nAleksandar Petro.,\n"));
    }

    @Test
    public void k4_acceptingAnOfferOpensTracking() {
        Activity login = logIn(false);
        long orderId = order(OrderType.Taxi.getValue());
        long offerId = offer(orderId, "Marko Petrov", 300, "offer");
        PendingOffersActivity screen = (PendingOffersActivity) reopened(next(next(login)));
        waitFor(() -> screen.offers.size() == 1);
        // Tapping the row opens a confirmation dialog with the offer's details.
        tapFirstOffer(screen);
        String shown = dialogTexts();
        // Besides driver and vehicle, the dialog lists the full and discounted prices (300 and 270
        // MKD), the 10% discount, 4 seats and the 5-minute eta.
        for (String value : new String[]{"Marko Petrov", "Lotus", "Skoda Octavia", "12", "4", "300 MKD", "10%", "270 MKD", "5 min", "Card accepted"}) {
            assertTrue(value + " in " + shown, shown.contains(value));
        }
        answer(DialogInterface.BUTTON_POSITIVE);
        // Accepting has finished when the screen starts its next activity.
        waitFor(() -> opened(screen) != null);

        // The app names the offer by its id, and the server now holds the order as accepted with
        // this driver.
        assertEquals(offerId, lastBody("/api/passenger/acceptOffer").get("id").getAsLong());
        JsonObject held = serverOrder(orderId);
        assertEquals(OrderStatus.OfferAccepted.getValue(), held.get("orderStatus").getAsInt());
        assertEquals("Marko Petrov", held.getAsJsonObject("driver").get("driverName").getAsString());
        Intent tracking = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrackDriverActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals(orderId, tracking.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0));
        assertEquals(offerId, ((OfferItem) tracking.getParcelableExtra("com.belmerio.passenger.EXTRA_ACCEPTED_OFFER")).offerId);
        // The Realm ride takes the accepted status and the offer's eta of 5 minutes, and the
        // waiting screen closes.
        ActiveRide ride = Realm.getDefaultInstance().where(ActiveRide.class).equalTo("orderId", orderId).findFirst();
        assertEquals(OrderStatus.OfferAccepted.getValue(), ride.getOrderStatus());
        assertEquals(5, ride.getEta());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void k5_cancellingThePendingOrderReturnsToMain() {
        Activity login = logIn(false);
        long orderId = order(OrderType.Taxi.getValue());
        Activity screen = reopened(next(next(login)));
        click(screen, R.id.btnCancelOrder);
        assertTrue(dialogTexts().contains(screen.getString(R.string.cancel_order_message)));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> opened(screen) != null);

        assertEquals(orderId, lastBody("/api/passenger/cancelOrder").get("orderId").getAsLong());
        // The server holds status 11 after this cancel, the same value l6 checks after each
        // back-press cancel; the app then returns to Main and closes the waiting screen.
        assertEquals(11, serverOrder(orderId).get("orderStatus").getAsInt());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offersScreenAfterTheServerRefuses() {
        Activity login = logIn(false);
        long orderId = order(OrderType.Taxi.getValue());
        PendingOffersActivity screen = (PendingOffersActivity) reopened(next(next(login)));
        // the order is over on the server: the resend is refused and the screen returns to Main
        JsonObject cancel = account.deepCopy();
        // cancel is a copy, so account stays clean for the orders made further down.
        cancel.addProperty("orderId", orderId);
        call("POST", "/api/passenger/cancelOrder", cancel);
        // The first resend after 30 seconds is the one the server refuses.
        timeout(30);
        waitFor(() -> opened(screen) != null);
        assertEquals(screen.getString(R.string.error_order_not_found), toast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // another driver's offer was accepted first, from elsewhere: the one shown is gone
        long second = order(OrderType.Taxi.getValue());
        offer(second, "Marko Petrov", 300, "offer");
        PendingOffersActivity again = (PendingOffersActivity) restart();
        waitFor(() -> again.offers.size() == 1);
        JsonObject accept = account.deepCopy();
        accept.addProperty("id", offer(second, "Ana Ristova", 250, "offer"));
        // Another offer on the same order is accepted straight on the server, so the order is
        // taken before the user taps the offer shown.
        call("POST", "/api/passenger/acceptOffer", accept);
        // The same error text was toasted in the first half, so the toasts are cleared first;
        // otherwise the wait below would end on the old toast.
        org.robolectric.shadows.ShadowToast.reset();
        tapFirstOffer(again);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> again.getString(R.string.error_order_not_found).equals(toast()));
        // The refused accept opens nothing, and the screen stays open.
        assertNull(opened(again));
        assertFalse(again.isFinishing());
    }

    // ---- L: by km

    @Test
    public void l1_byKmScreenShowsTheRouteAndTheOrder() {
        // Granting ACCESS_FINE_LOCATION to the application makes permission checks in this run
        // report it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity login = logIn(true);
        order(OrderType.TaxiByKm.getValue());
        Activity screen = reopened(next(next(login)));
        assertTrue(screen instanceof PendingOfferByKmActivity);
        String shown = texts(screen.findViewById(R.id.txtRideType).getRootView());
        // the pick-up line is the intent's location, which Main renames under Robolectric after handing it on (unparcelled)
        assertTrue(shown, shown.startsWith("Taxi ride\n") && shown.contains("\nAerodrom, Petrovec\n212.00 MKD\n5.30 km\n"));
        // The map arrives through a callback, so it is stored in a one-element array the lambda
        // can write; the idle that follows lets the callback run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // There are two markers, the second titled with the destination's name and address, and a
        // route line of two points.
        assertEquals(2, map[0].getMarkers().size());
        assertEquals("Aerodrom, Petrovec", map[0].getMarkers().get(1).getTitle());
        assertEquals(2, map[0].getPolylines().get(0).getPoints().size());
    }

    @Test
    public void l2_byKmOrderIsResentOnEachTimeoutThenRetryShows() {
        Activity login = logIn(true);
        long orderId = order(OrderType.TaxiByKm.getValue());
        PendingOfferByKmActivity screen = (PendingOfferByKmActivity) reopened(next(next(login)));
        resendThreeTimes(() -> screen.resendCount, orderId);
        assertEquals(3, serverOrder(orderId).get("resendCount").getAsInt());
        assertEquals(orderId, lastBody("/api/passenger/resendOrder").get("orderId").getAsLong());
        // The resend carries the session token the app read at login, the one logIn copied into
        // account.
        assertEquals(account.get("token").getAsString(), lastBody("/api/passenger/resendOrder").get("token").getAsString());
        // After the fourth expiry the by-km screen shows try-again in place of the waiting text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnTryAgain).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtWaitingDriver).getVisibility());
    }

    @Test
    public void shareByKmOrderWaitsEightAndAHalfMinutesAfterTheThirdResend() {
        Activity login = logIn(true);
        long orderId = order(OrderType.ShareByKm.getValue());
        PendingOfferByKmActivity screen = (PendingOfferByKmActivity) reopened(next(next(login)));
        resendThreeTimes(() -> screen.resendCount, orderId);
        // After three resends and one more 30-second expiry, a share-by-km order still waits, with
        // no try-again button.
        assertEquals(View.GONE, screen.findViewById(R.id.btnTryAgain).getVisibility());
        // 480 more seconds make 30 + 480 = 510 s, eight and a half minutes after the third resend,
        // and only then does try-again show. The server's count stays 3, so no resend happens
        // during that wait.
        timeout(480);
        settleHttp();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnTryAgain).getVisibility());
        assertEquals(3, serverOrder(orderId).get("resendCount").getAsInt());
    }

    @Test
    public void l3_retryResendsTheByKmOrder() {
        Activity login = logIn(true);
        long orderId = order(OrderType.TaxiByKm.getValue());
        PendingOfferByKmActivity screen = (PendingOfferByKmActivity) reopened(next(next(login)));
        resendThreeTimes(() -> screen.resendCount, orderId);
        click(screen, R.id.btnTryAgain);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtWaitingDriver).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnTryAgain).getVisibility());
        // The counting is the same as in k2: the retry's immediate resend gives the server 4 and
        // the screen 1, and the next expiry gives 5 and 2.
        waitFor(() -> screen.resendCount == 1);
        assertEquals(4, serverOrder(orderId).get("resendCount").getAsInt());
        timeout(30);
        waitFor(() -> screen.resendCount == 2);
        settleHttp();
        assertEquals(5, serverOrder(orderId).get("resendCount").getAsInt());
    }

    @Test
    public void l4_l5_refreshPicksUpTheDriverWhoTookTheOrder() {
        Activity login = logIn(true);
        long orderId = order(OrderType.TaxiByKm.getValue());
        Activity screen = reopened(next(next(login)));
        // offline, the refresh is not made
        android.net.ConnectivityManager network = screen.getSystemService(android.net.ConnectivityManager.class);
        // The current network is kept so it can be put back after the offline check.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        shadowOf(screen).clickMenuItem(R.id.action_refresh);
        // The toast is checked right away, with no wait for any server call.
        assertEquals(screen.getString(R.string.error_network_not_available), toast());
        shadowOf(network).setActiveNetworkInfo(online);

        // The driver takes the order on the server side with price 0.
        admin("acceptOrder", json("orderId", orderId, "driverName", "Marko Petrov", "vehicleModel", "Skoda Octavia",
                "plateNo", "SK-1234-AB", "eta", 4, "price", 0, "currency", "MKD"));
        shadowOf(screen).clickMenuItem(R.id.action_refresh);
        waitFor(() -> opened(screen) != null);

        // The last getAllOffers request the server received names this order in its query.
        com.google.gson.JsonArray refreshes = received("/api/passenger/getAllOffers");
        assertEquals(orderId, refreshes.get(refreshes.size() - 1).getAsJsonObject().getAsJsonObject("query").get("orderId").getAsLong());
        Intent tracking = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrackDriverActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals(orderId, tracking.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0));
        assertNotNull(tracking.getParcelableExtra("com.belmerio.passenger.EXTRA_ROUTE_ITEM"));
        assertNotNull(tracking.getParcelableExtra("com.belmerio.passenger.EXTRA_START_LOCATION"));
        assertEquals("Marko Petrov", ((OfferItem) tracking.getParcelableExtra("com.belmerio.passenger.EXTRA_ACCEPTED_OFFER")).driverName);
        assertNull(opened(screen)); // tracking opens once
        ActiveRide ride = Realm.getDefaultInstance().where(ActiveRide.class).equalTo("orderId", orderId).findFirst();
        assertEquals(OrderStatus.OfferAccepted.getValue(), ride.getOrderStatus());
    }

    @Test
    public void l5_pushedAcceptanceOpensTracking() {
        Activity login = logIn(true);
        long orderId = order(OrderType.TaxiByKm.getValue());
        Activity screen = reopened(next(next(login)));
        // The offer is made through the acceptOrder path with price 0, so the driver takes the
        // by-km order on the server.
        long offerId = offer(orderId, "Marko Petrov", 0, "acceptOrder");
        // the push service tells of the driver's offer on the by-km order
        EventBus.getDefault().post(new NewOfferEvent(offerId));
        waitFor(() -> opened(screen) != null);

        Intent tracking = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrackDriverActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals(offerId, ((OfferItem) tracking.getParcelableExtra("com.belmerio.passenger.EXTRA_ACCEPTED_OFFER")).offerId);
        // The Realm ride takes the accepted status, the driver's name and the plate from that
        // offer.
        ActiveRide ride = Realm.getDefaultInstance().where(ActiveRide.class).equalTo("orderId", orderId).findFirst();
        assertEquals(OrderStatus.OfferAccepted.getValue(), ride.getOrderStatus());
        assertEquals("Marko Petrov", ride.getDriverName());
        assertEquals("SK-1234-AB", ride.getPlateNo());
    }

    @Test
    public void l6_thirdCancelWithinFiveMinutesWarnsOfTheBlock() {
        Activity login = logIn(true);
        long first = order(OrderType.TaxiByKm.getValue());
        Activity screen = reopened(next(next(login)));
        // The first cancel is on the order already open; the second is on a new order reopened
        // through restart().
        for (int i = 0; i < 2; i++) {
            long orderId = i == 0 ? first : order(OrderType.TaxiByKm.getValue());
            if (i == 1) screen = restart();
            // waiting copies screen because the lambdas below need an effectively final variable
            // and screen is reassigned.
            Activity waiting = screen;
            // A back press asks for confirmation with the usual cancel message.
            waiting.onBackPressed();
            assertTrue(dialogTexts().contains(waiting.getString(R.string.cancel_order_message)));
            answer(DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> opened(waiting) != null);
            assertEquals(11, serverOrder(orderId).get("orderStatus").getAsInt());
            assertEquals(MainActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
        }
        // A third order, cancelled within the same few seconds, brings the warning that the
        // profile will be blocked.
        order(OrderType.TaxiByKm.getValue());
        Activity third = restart();
        third.onBackPressed();
        assertTrue(dialogTexts().contains(third.getString(R.string.cancel_blocked_profile_message)));
        // cancelling anyway blocks the profile from now and starts the count again
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> opened(third) != null);
        // The block time is stored as now, within the last 60 seconds, and the set of cancelled
        // orders is emptied; with a null default, getStringSet would make isEmpty throw if the key
        // were missing.
        android.content.SharedPreferences prefs = third.getSharedPreferences("default_app_prefs", 0);
        assertTrue(System.currentTimeMillis() - prefs.getLong("time_when_profile_was_blocked", 0) < 60_000);
        assertTrue(prefs.getStringSet("canceled_orders", null).isEmpty());
    }

    @Test
    public void l7_tutorialShowsOnTheFirstTwoVisitsOnly() {
        Activity login = logIn(true);
        order(OrderType.TaxiByKm.getValue());
        boolean[] shown = new boolean[3];
        for (int visit = 0; visit < 3; visit++) {
            // The first visit comes through login and the next two through restart(); each builds
            // a new screen for the same pending order.
            AppCompatActivity screen = (AppCompatActivity) (visit == 0 ? reopened(next(next(login))) : restart());
            // The tutorial is a dialog fragment found by its tag; when present, its dialog shows
            // the tutorial5 text.
            shown[visit] = screen.getSupportFragmentManager().findFragmentByTag("tag_tutorial_dialog") != null;
            if (shown[visit]) {
                assertTrue(dialogTexts().contains(screen.getString(R.string.tutorial5)));
            }
        }
        // It shows on visits one and two but not on the third, so the visit count survives
        // restarts.
        assertTrue(shown[0] && shown[1]);
        assertFalse(shown[2]);
    }

    @Test
    public void byKmScreenTurnsWithItsTutorialShown() {
        Activity login = logIn(true);
        order(OrderType.TaxiByKm.getValue());
        // The intent Main started is only peeked, and the screen is built from it through a
        // controller so it can be recreated.
        ActivityController<PendingOfferByKmActivity> screen =
                Robolectric.buildActivity(PendingOfferByKmActivity.class, opened(next(next(login)))).setup();
        // After recreating, as on rotation, and idling, the tutorial fragment must still be
        // present.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("tag_tutorial_dialog"));
    }

    @Test
    public void byKmOrderIsStillResentAfterTheUserLeavesAndComesBack() {
        Activity login = logIn(true);
        long orderId = order(OrderType.TaxiByKm.getValue());
        ActivityController<PendingOfferByKmActivity> screen =
                Robolectric.buildActivity(PendingOfferByKmActivity.class, opened(next(next(login)))).setup();
        // The screen goes through a full leave-and-return lifecycle before its countdown expires.
        screen.pause().stop().restart().start().resume();
        // One 30-second expiry after returning gives exactly one resend on the screen and on the
        // server, so the countdown neither stopped nor ran twice.
        timeout(30);
        settleHttp();
        assertEquals(1, screen.get().resendCount);
        assertEquals(1, serverOrder(orderId).get("resendCount").getAsInt());
    }

    /** Runs the main looper until no server call of the app is under way. */
    private static void settleHttp() {
        // The dispatcher of the app's OkHttpClient counts the calls it is running and those
        // queued; both at zero means no call is under way.
        okhttp3.Dispatcher calls = app.callbacks.RetrofitProvider.okHttpClient.dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // Idling afterwards runs the reply callbacks Retrofit posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptySuccessfulRepliesToOfferCallsStillPostTheirEvents() {
        // Posted is made before the callbacks run and is asked afterwards which events they
        // posted.
        Posted posted = new Posted();
        app.callbacks.ApiEventHandler handler = new app.callbacks.ApiEventHandler(RuntimeEnvironment.getApplication());
        com.belmerio.passenger.data.network.request.body.AcceptOfferBody accept = new com.belmerio.passenger.data.network.request.body.AcceptOfferBody("t", "u", 3);
        // onResponse gets emptyReply() directly; the api() call object only fills its first
        // argument.
        new app.callbacks.AcceptOfferCallback(accept, handler).onResponse(api().acceptOffer(accept), emptyReply());
        // GetOfferCallback is given the GetOfferEvent for offer 3 and must still post a
        // GetOfferResultEvent for an empty successful reply.
        new app.callbacks.GetOfferCallback(new v2.GetOfferEvent(3), handler).onResponse(api().getOffer("t", "u", 3), emptyReply());
        assertTrue(posted.has(v2.AcceptOfferEvent.class) && posted.has(v2.GetOfferResultEvent.class));
    }
}
