/*
 * Feeds data messages to the app's Firebase messaging service the way Firebase does and checks the
 * effects: stored ride state, screen content, and the system notifications with the screens their
 * taps open. push builds a message from key/value pairs, runs the service on a worker thread, then
 * idles the main looper; notification, title, text and tap read the notification manager and
 * follow a tap. orderedRide places a real order from Main and keeps its intent and screen in
 * static fields, which offersScreen then reuses, so it must run first. Each test names the job it
 * covers in a trailing comment.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belmerio.passenger.fcm.MyFirebaseMessagingService;
import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.belmerio.passenger.ui.activities.LoginActivity;
import com.belmerio.passenger.ui.activities.MainActivity;
import com.belmerio.passenger.ui.activities.MessagesActivity;
import com.belmerio.passenger.ui.activities.PendingOffersActivity;
import com.belmerio.passenger.ui.activities.RateDriverActivity;
import com.belmerio.passenger.ui.activities.TrackDriverActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import entities.ActiveRide;
import enums.OrderType;
import io.realm.Realm;
import utils.GeoUtils;

/** Push messages as Firebase delivers them, and the system notifications they leave (jobs B1-B9). */
public class PushTest extends RideAppTest {

    /** Firebase hands the app a data message of these keys and values. */
    static void push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm.googleapis.com");
        // Arguments alternate key, value, so an odd count makes the last key read past the array
        // and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) message.addData(keysAndValues[i], keysAndValues[i + 1]);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Throwable[] failure = new Throwable[1];
        // The service runs off the main thread, so anything it posts to the main looper only runs
        // at the idle below; the one-element array carries a failure out of the lambda, which
        // cannot assign a local.
        Thread worker = new Thread(() -> {
            try {
                service.onMessageReceived(message.build());
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "Firebase-Messaging-Intent-Handle");
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // join has returned, so the failure is seen here and rethrown as an AssertionError that
        // fails the test instead of dying silently in the worker.
        if (failure[0] != null) throw new AssertionError(failure[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Notification notification(int id) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getNotification(id);
        assertNotNull("no notification " + id, shown);
        return shown;
    }

    static String title(Notification n) {
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        // Notifications built with no title give "" rather than null, which lets tests assert an
        // empty title.
        return title == null ? "" : title.toString();
    }

    static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The user taps the notification: the screen it starts. */
    static Intent tap(Notification n) throws Exception {
        // Sending the content intent and idling the looper lets the start reach the application's
        // shadow, where the started activity is taken off its queue.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the tap started nothing", started);
        return started;
    }

    /**
     * Extra key under which order, tracking, chat and rating intents carry the order id.
     */
    static final String ORDER_ID = "com.belmerio.passenger.EXTRA_ORDER_ID";
    /** What the order placed last opened, and the Main screen it was placed from. */
    static Intent ordered;
    /**
     * Written by orderedRide and read by offersScreen and the tests, so they are only valid after
     * orderedRide has run in the same test.
     */
    static Activity main;

    /** A new passenger on Main orders a bidding taxi through the preview; the order's id. */
    static long orderedRide() {
        // The device location is set before login so Main has a position when the order starts.
        deviceAt(LAT, LNG);
        main = loggedIn(features(false));
        GeoUtils.startOrder((AppCompatActivity) main, RidePreviewTest.SQUARE, RidePreviewTest.BAZAAR, OrderType.Taxi.getValue(), true);
        Activity preview = next(main);
        // The preview first saves its draft in Realm; clicking order before that draft exists
        // would have nothing to place.
        waitFor(() -> Realm.getDefaultInstance().where(q2.RideDraft.class).findAll().size() == 1);
        click(preview, R.id.btnOrder);
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        ordered = shadowOf(preview).getNextStartedActivity();
        // The started intent is consumed from the preview's queue and kept; an intent without the
        // extra gives 0.
        return ordered.getLongExtra(ORDER_ID, 0);
    }

    /** The offers screen that the order opened, once it has asked the server for the offers. */
    static PendingOffersActivity offersScreen() {
        // The offers screen is built from the very intent the order produced, so it holds the same
        // order id, and settle lets its offers request finish.
        PendingOffersActivity screen = Robolectric.buildActivity(PendingOffersActivity.class, ordered).setup().get();
        settle();
        return screen;
    }

    static int storedStatus(long orderId) {
        // Throws if no ActiveRide with this order id is stored, so callers use it only after the
        // order exists.
        return Realm.getDefaultInstance().where(ActiveRide.class).equalTo("orderId", orderId).findFirst().getOrderStatus();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void orderStatusPushesUpdateTheRideAndOpenTheirScreens() throws Exception { // B1
        long orderId = orderedRide();
        String id = String.valueOf(orderId);
        admin("offer", json("orderId", orderId, "driverName", "Marko", "price", 180));
        // A type 1 push with status 3 after an offer exists shows notification 2, whose tap opens
        // the offers screen for this order.
        push("type", "1", "orderId", id, "orderStatus", "3");
        Notification offer = notification(2);
        assertEquals(string(R.string.new_offer_received), title(offer));
        assertEquals(string(R.string.new_offer_received_message), text(offer));
        Intent offers = tap(offer);
        assertEquals(PendingOffersActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals(orderId, offers.getLongExtra(ORDER_ID, 0));

        admin("acceptOrder", json("orderId", orderId, "driverName", "Marko", "price", 200));
        // Status 4 with a time is stored on the ride, shows the active order message on Main, and
        // replaces notification 2, this time with no title.
        push("type", "1", "orderId", id, "orderStatus", "4", "datetime", "1700000000000");
        assertEquals(4, storedStatus(orderId));
        assertTrue(texts(main.getWindow().getDecorView()).contains(string(R.string.active_order_message)));
        Notification accepted = notification(2);
        assertEquals("", title(accepted));
        assertEquals(string(R.string.offer_accepted), text(accepted));
        Intent track = tap(accepted);
        assertEquals(TrackDriverActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(orderId, track.getLongExtra(ORDER_ID, 0));
        // The push's datetime string is parsed into a long extra, so the tracking screen receives
        // 1700000000000.
        assertEquals(1700000000000L, track.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_STATUS_CHANGE_DATE_TIME", 0));

        admin("order", json("orderId", orderId, "orderStatus", 9));
        // The server is set to status 9 first, so the app and server agree when the push arrives;
        // notification 2 is replaced again and its tap opens rating.
        push("type", "1", "orderId", id, "orderStatus", "9");
        assertEquals(9, storedStatus(orderId));
        Notification ended = notification(2);
        assertEquals(string(R.string.ride_ended), text(ended));
        Intent rate = tap(ended);
        assertEquals(RateDriverActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(orderId, rate.getLongExtra(ORDER_ID, 0));
    }

    @Test
    public void aChatMessageShowsItsTextAndOpensTheChat() throws Exception { // B3
        long orderId = orderedRide();
        admin("acceptOrder", json("orderId", orderId, "driverName", "Marko", "price", 200));
        admin("message", json("orderId", orderId, "userType", 2, "message", "I am at the gate"));
        push("type", "2", "orderId", String.valueOf(orderId), "message", "I am at the gate");
        // Chat messages use notification id 0, and their text is the pushed message itself.
        Notification shown = notification(0);
        assertEquals(string(R.string.new_message), title(shown));
        assertEquals("I am at the gate", text(shown));
        Intent chat = tap(shown);
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(orderId, chat.getLongExtra(ORDER_ID, 0));
    }

    @Test
    public void aNewOfferJoinsTheOpenOffersAndShowsANotice() throws Exception { // B4
        long orderId = orderedRide();
        // The offers screen is opened before any offer exists, so the row checked below can only
        // have come from the push.
        PendingOffersActivity screen = offersScreen();
        long offerId = admin("offer", json("orderId", orderId, "driverName", "Marko", "price", 180, "eta", 5)).get("offerId").getAsLong();
        push("type", "3", "offerId", String.valueOf(offerId));
        settle();
        // The offers field is read directly to check that exactly one offer was added, not listed
        // twice.
        assertEquals(1, screen.offers.size());
        String rows = texts(rows(screen.findViewById(R.id.offersList)).get(0));
        assertTrue(rows, rows.contains("Marko") && rows.contains("180 MKD"));
        Notification shown = notification(3);
        assertEquals(string(R.string.new_offer_received), title(shown));
        assertEquals(string(R.string.new_offer_received_message), text(shown));
        Intent offers = tap(shown);
        assertEquals(PendingOffersActivity.class.getName(), offers.getComponent().getClassName());
        // This tap carries the offer id from the push, not the order id.
        assertEquals(offerId, offers.getLongExtra("com.belmerio.passenger.EXTRA_OFFER_ID", 0));
    }

    @Test
    public void aChangedOfferShowsItsNewPriceAndTime() { // B7
        long orderId = orderedRide();
        long offerId = admin("offer", json("orderId", orderId, "driverName", "Marko", "price", 180, "eta", 5)).get("offerId").getAsLong();
        PendingOffersActivity screen = offersScreen();
        // Here the offer exists before the screen opens, so the screen loads it itself and the
        // test waits for that single row.
        waitFor(() -> screen.offers.size() == 1);
        admin("changeOffer", json("offerId", offerId, "price", 150, "eta", 3));
        push("type", "9", "offerId", String.valueOf(offerId));
        settle();
        List<View> rows = rows(screen.findViewById(R.id.offersList));
        // Still one row after the type 9 push: the changed offer replaces its old row instead of
        // being added.
        assertEquals(1, rows.size());
        String row = texts(rows.get(0));
        assertTrue(row, row.contains("150 MKD") && row.contains("Arrives in 3 min"));
        // The first getOffer request the server logged for this user carries the pushed offer id,
        // so the screen fetched the changed offer rather than reusing old data.
        assertEquals(offerId, sentBy(session(screen).get("userId").getAsString(), "/api/passenger/getOffer").get(0).get("offerId").getAsLong());
    }

    @Test
    public void aLoginElsewhereEndsTheSessionHere() throws Exception { // B5
        JsonObject account = newAccount("secret1");
        Activity main = logIn(account, "secret1");
        push("type", "8", "notificationId", "5", "title", "Hello", "datetime", "1700000000000");
        push("type", "2", "orderId", "1", "message", "See you");
        // Only the type 8 inbox push is stored as an inbox row; the chat push adds none, so the
        // count is 1 before logout.
        assertEquals(1, Realm.getDefaultInstance().where(q2.Notification.class).findAll().size());
        call("POST", "/api/passenger/login", json("email", account.get("email").getAsString(), "password", "secret1"));
        // A login through the API opens a second session, and the type 7 push that follows must
        // clear the token and the stored inbox rows here and restart at dispatch, which then leads
        // to login.
        push("type", "7");
        assertTrue(session(main).get("token").getAsString().isEmpty());
        assertTrue(Realm.getDefaultInstance().where(q2.Notification.class).findAll().isEmpty());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(next(Robolectric.buildActivity(DispatchActivity.class, start).setup().get()) instanceof LoginActivity);

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Exactly one notification is left in the manager after the logout push, the logout notice
        // under id 1.
        assertEquals(1, shadowOf(manager).size());
        Notification shown = notification(1);
        assertEquals(string(R.string.logout_from_belmerio_passenger), title(shown));
        assertEquals(string(R.string.login_from_other_device), text(shown));
        assertEquals(DispatchActivity.class.getName(), tap(shown).getComponent().getClassName());
    }

    @Test
    public void anInboxPushAddsAnUnreadRowAtOnce() { // B6
        JsonObject account = newAccount("secret1");
        Activity main = logIn(account, "secret1");
        shadowOf(main).clickMenuItem(R.id.section_notifications);
        shadowOf(Looper.getMainLooper()).idle();
        long id = admin("notification", json("userId", account.get("userId").getAsString(), "title", "Weekend offer",
                "message", "Half price on Sunday")).get("id").getAsLong();
        // The notifications section is already open, so the row must appear from the push alone
        // without reopening it.
        push("type", "8", "notificationId", String.valueOf(id), "title", "Weekend offer", "message", "Half price on Sunday",
                "datetime", String.valueOf(System.currentTimeMillis()));
        List<View> rows = rows(main.findViewById(R.id.recyclerView));
        assertEquals(1, rows.size());
        assertTrue(texts(rows.get(0)).startsWith("Weekend offer\nHalf price on Sunday\n"));
        // A bold title marks the new row as unread.
        assertEquals(Typeface.BOLD, ((TextView) rows.get(0).findViewById(R.id.txtTitle)).getTypeface().getStyle());
        assertEquals(View.GONE, main.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void approvalRemovesTheWaitingBanner() throws Exception { // B8
        deviceAt(LAT, LNG);
        JsonObject account = newAccount("secret1");
        // The server marks the account as not approved, so login lands on Main with the waiting
        // banner.
        admin("user", json("userId", account.get("userId").getAsString(), "passengerApproved", false));
        Activity waiting = logIn(account, "secret1");
        String banner = string(R.string.error_waiting_approval);
        assertTrue(texts(waiting.getWindow().getDecorView()).contains(banner));

        push("type", "10");
        // Approval shows notification 5; its tap goes through dispatch, which now reaches Main
        // without the banner.
        Notification shown = notification(5);
        assertEquals(string(R.string.your_account_approval), title(shown));
        assertEquals(string(R.string.your_account_approved), text(shown));
        Intent start = tap(shown);
        assertEquals(DispatchActivity.class.getName(), start.getComponent().getClassName());
        Activity main = next(Robolectric.buildActivity(DispatchActivity.class, start).setup().get());
        assertTrue(main instanceof MainActivity);
        assertFalse(texts(main.getWindow().getDecorView()).contains(banner));
    }

    @Test
    public void driverArrivedTellsTheUserAndOpensTracking() throws Exception { // B9
        long orderId = orderedRide();
        admin("acceptOrder", json("orderId", orderId, "driverName", "Marko", "price", 200));
        push("type", "1", "orderId", String.valueOf(orderId), "orderStatus", "4");
        // The arrival push carries no order id, yet the tap's tracking intent holds this order's
        // id, which the app takes from the ride accepted by the status 4 push above.
        push("type", "11");
        Notification shown = notification(4);
        assertEquals(string(R.string.driver_arrive_on_location), text(shown));
        Intent track = tap(shown);
        assertEquals(TrackDriverActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(orderId, track.getLongExtra(ORDER_ID, 0));
    }

    @Test
    public void aStatusPushWithAnUnreadableTimeStillUpdatesTheRide() { // B1
        long orderId = orderedRide();
        admin("acceptOrder", json("orderId", orderId, "driverName", "Marko", "price", 200));
        // "soon" cannot be parsed as a time, yet status 4 is still stored and notification 2 still
        // shows the accepted text.
        push("type", "1", "orderId", String.valueOf(orderId), "orderStatus", "4", "datetime", "soon");
        assertEquals(4, storedStatus(orderId));
        assertEquals(string(R.string.offer_accepted), text(notification(2)));
    }
}
