/*
 * Exercises the passenger's ride screens under Robolectric against the test server, from tracking
 * a driver to rating the finished ride. Most tests first call acceptedRide, which logs a new
 * account in and, through ride, puts an order on the server that a driver has taken and mirrors it
 * into Realm. They then open the tracking screen, the chat, the rating screen or Main and check
 * both the views and the requests the server recorded. The fields session, orderId and account
 * carry that state from the helpers into each test, so acceptedRide must run before tracking().
 * Countdowns and position polling are checked by advancing the paused main looper's clock rather
 * than by waiting in real time.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.fcm.MyFirebaseMessagingService;
import com.belmerio.passenger.ui.activities.MessagesActivity;
import com.belmerio.passenger.ui.activities.RateDriverActivity;
import com.google.firebase.messaging.RemoteMessage;
import org.robolectric.shadows.ShadowDialog;
import app.prefs.AppPreferences;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belmerio.passenger.services.DriverTrackingService;
import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.belmerio.passenger.ui.activities.TrackDriverActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.atomic.AtomicReference;

import app.order.model.OfferItem;
import entities.ActiveRide;
import io.realm.Realm;

/** Tracking the driver of an accepted order: the map, the countdowns, call, chat, cancel and the order's details. */
public class RideTest extends AppTest {
    /**
     * Login reply of the current account; ride() copies it as the base of each order body, and
     * tests read its userId to count requests.
     */
    protected JsonObject session;
    /**
     * Id of the ride made by acceptedRide; tracking() and the assertions read it.
     */
    protected long orderId;
    protected JsonObject account;

    /**
     * Creates an account with password secret1, logs it in and keeps its session for the API calls
     * made afterwards.
     */
    protected Activity loggedIn() {
        account = newAccount("secret1");
        Activity main = logIn(account, "secret1");
        session = session(main);
        return main;
    }

    /**
     * An order of the given type, made through the API and taken by driver Marko on the server,
     * stored as the waiting screen stores it when a driver takes it (PendingOfferByKmActivity).
     */
    protected long ride(int orderType, String from, long orderedAgo) {
        // Copied so that the order fields added below leave session itself unchanged for later
        // calls.
        JsonObject order = session.deepCopy();
        order.add("startLocation", json("name", from, "address", from, "latitude", 41.996, "longitude", 21.431));
        order.add("endLocation", json("name", "Old Bazaar", "address", "Old Bazaar", "latitude", 42.001, "longitude", 21.437));
        order.addProperty("orderType", orderType);
        // The server's reply carries the new order's id, which everything after this line refers
        // to.
        long id = call("POST", "/api/passenger/newOrder", order).get("orderId").getAsLong();
        admin("acceptOrder", json("orderId", id, "driverName", "Marko", "driverCompany", "City Taxi",
                "driverPhoneNumber", "+38970111222", "vehicleModel", "Skoda Octavia", "plateNo", "SK-123-AB", "eta", 3, "price", 180, "currency", "MKD"));
        // Writes the local copy with the same coordinates, order type and driver fields that were
        // sent to the server, so the two copies agree until a test changes one of them.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            ActiveRide ride = realm.createObject(ActiveRide.class);
            ride.setOrderId(id);
            ride.setFromAddress(from);
            ride.setFromLatitude(41.996);
            ride.setFromLongitude(21.431);
            ride.setToAddress("Old Bazaar");
            ride.setOrderType(orderType);
            // Backdates the order time: orderedAgo of 40 * 60_000 gives a time 2,400,000 ms, or 40
            // minutes, before now.
            ride.setDatetime(System.currentTimeMillis() - orderedAgo);
            // Status 4 is the one the push in the order-details test also carries when a driver
            // takes an order.
            ride.setOrderStatus(4);
            ride.setDriverName("Marko");
            ride.setDriverCompany("City Taxi");
            ride.setDriverPhoneNumber("+38970111222");
            ride.setVehicleModel("Skoda Octavia");
            ride.setPlateNo("SK-123-AB");
            ride.setCurrency("MKD");
        });
        return id;
    }

    protected void acceptedRide(long orderedAgo) {
        loggedIn();
        // Order type 6 is used for the plain ride; other tests switch to 5 or add a type 1 order
        // to reach other branches.
        orderId = ride(6, "Macedonia Square", orderedAgo);
    }

    /** Tracking as the waiting screen opens it once the driver took the order (its openTrackDriver). */
    protected TrackDriverActivity tracking() {
        // The offer repeats the driver, company, phone, plate and currency that ride() stored, so
        // the screen shows the same details whichever source it reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackDriverActivity.class)
                .putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId)
                .putExtra("com.belmerio.passenger.EXTRA_ACCEPTED_OFFER", new OfferItem(1, "Marko", "City Taxi", null,
                        "+38970111222", "SK-123-AB", "Skoda Octavia", null, 4, 3, 4.5f, 180, 0, 0, "MKD", 0, null));
        // setup() runs create, start, resume and visible, so the returned screen has already drawn
        // its first state.
        return Robolectric.buildActivity(TrackDriverActivity.class, intent).setup().get();
    }

    /**
     * Fetches the screen's map instance, which is needed to inspect the markers the screen places.
     */
    private static GoogleMap map(Activity screen) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) ((TrackDriverActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        // getMapAsync hands the map over through a callback on the main looper; draining the
        // looper runs it, so map.get() is set before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map.get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idleFor(int seconds) {
        // The main looper is paused, so this moves its clock forward and runs every timer due in
        // that span, which is how the countdowns tick one second at a time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theMarkerFollowsTheDriverThatTheServerMoves() {
        acceptedRide(0);
        // The driver's first position is set before the screens open, so the first poll already
        // finds it.
        admin("driverPosition", json("orderId", orderId, "latitude", 41.99, "longitude", 21.42));
        Activity main = next(start(DispatchActivity.class));
        // Main offers to return to the accepted order through a snackbar.
        assertTrue(texts(main.getWindow().getDecorView()).contains("You have an active order."));
        View snackbar = main.findViewById(R.id.snackbar_text);
        ((View) snackbar.getParent()).performClick();
        org.robolectric.android.controller.ActivityController<TrackDriverActivity> controller =
                Robolectric.buildActivity(TrackDriverActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity tracking = controller.get();

        // Robolectric records a started service without running it, so the test builds the service
        // from the recorded intent and calls startCommand itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DriverTrackingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DriverTrackingService.class, started).create().startCommand(0, 1);
        GoogleMap map = map(tracking);
        // The marker appears only after a poll's reply arrives, so the test waits for it.
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(new LatLng(41.99, 21.42), map.getMarkers().get(0).getPosition());

        admin("driverPosition", json("orderId", orderId, "latitude", 41.995, "longitude", 21.43));
        // Moving the clock 5 s lets the poller ask again; with the first request that makes the
        // two getDriverPosition calls counted below.
        idleFor(5);
        waitFor(() -> map.getMarkers().get(0).getPosition().latitude == 41.995);
        // The marker is moved rather than a second one added.
        assertEquals(1, map.getMarkers().size());
        assertEquals("Driver", map.getMarkers().get(0).getTitle());
        assertEquals(2, sentBy(session.get("userId").getAsString(), "/api/passenger/getDriverPosition").size());

        // Closing the tracking screen must also stop the position service it started.
        controller.pause().stop().destroy();
        assertEquals(DriverTrackingService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theArrivalAndCancelCountdownsTick() {
        acceptedRide(0);
        Activity tracking = tracking();
        // The offer's eta of 3 minutes shows as 03:00, and cancelling is allowed for a 60-second
        // window, shown counting from 59.
        assertEquals("Your taxi arrives in 03:00 min", text(tracking, R.id.arrivalText));
        assertEquals("Cancel (59)", text(tracking, R.id.cancelTimerText));
        idleFor(1);
        // One second later both counters drop by one: 02:59 and 58.
        assertEquals("Your taxi arrives in 02:59 min", text(tracking, R.id.arrivalText));
        assertEquals("Cancel (58)", text(tracking, R.id.cancelTimerText));
        // 59 more seconds reach 60 in total, so the cancel window has closed and the arrival shows
        // 02:00.
        idleFor(59);
        assertEquals(View.GONE, tracking.findViewById(R.id.cancelTimerText).getVisibility());
        assertEquals("Your taxi arrives in 02:00 min", text(tracking, R.id.arrivalText));
        // 120 more seconds make 180 in total, which uses up the 3-minute estimate.
        idleFor(120);
        assertEquals("Your driver is late.", text(tracking, R.id.arrivalText));
    }

    /** The driver reached the pick-up location 290 s ago; its notification opens the shown tracking again (single top). */
    @Test
    public void theWaitingCountdownStartsFromTheNotificationsTime() {
        acceptedRide(0);
        // Opened without an accepted offer, so the screen works only from the stored ride.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackDriverActivity.class)
                .putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId);
        org.robolectric.android.controller.ActivityController<TrackDriverActivity> controller =
                Robolectric.buildActivity(TrackDriverActivity.class, intent).setup();
        Activity tracking = controller.get();
        // Sets the stored ride to status 6 before the screen receives the status change.
        utils.GeoUtils.updateOrderStatus(tracking, 6, orderId);
        // newIntent reaches the screen that is already shown; the change is dated 290 s back, and
        // the 00:10 expected below means a waiting window of 300 s.
        controller.newIntent(new Intent(intent).putExtra("com.belmerio.passenger.EXTRA_ORDER_STATUS_CHANGE_DATE_TIME",
                System.currentTimeMillis() - 290_000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The driver is at the pick-up location.", text(tracking, R.id.lateInfoView));
        // 300 s minus the 290 s already passed leaves 10 s, shown as 00:10.
        assertEquals("00:10", text(tracking, R.id.lateTimerText));
        assertEquals(View.GONE, tracking.findViewById(R.id.cancelTimerText).getVisibility());
        idleFor(1);
        assertEquals("00:09", text(tracking, R.id.lateTimerText));
        // Another 10 s gives 11 in total, past the end of the window, so the late message replaces
        // the timer.
        idleFor(10);
        assertEquals("Please tell the driver that you are late.", text(tracking, R.id.lateInfoView));
        assertEquals(View.GONE, tracking.findViewById(R.id.lateTimerText).getVisibility());
    }

    /** A dialer that can call the number, as the phone would have. */
    private static void dialer(String number) {
        // Registers an activity that resolves the dial intent for this number, so the screen finds
        // a handler for it.
        android.content.pm.ResolveInfo dialer = new android.content.pm.ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "org.example.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + number)), dialer);
    }

    private static AlertDialog confirmCancel(Activity tracking) {
        // The cancel action sits on the countdown text, so it can be tapped only while the window
        // is open.
        click(tracking, R.id.cancelTimerText);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Do you want to cancel this ride?"));
        // Confirms the dialog and drains the looper so the cancel request is made before the
        // caller checks its outcome.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void cancellingInTheWindowCancelsTheOrderOnTheServer() {
        acceptedRide(0);
        Activity tracking = tracking();
        confirmCancel(tracking);
        // The screen finishes only once the server answered, so the test waits rather than
        // checking at once.
        waitFor(tracking::isFinishing);
        assertEquals(orderId, lastBody("/api/passenger/cancelOrder").get("orderId").getAsLong());
        assertEquals("The order was canceled.", toast());
        JsonObject onServer = call("GET", "/admin/orders?orderId=" + orderId, null).getAsJsonArray("orders").get(0).getAsJsonObject();
        // The server's order and the local copy must both end in status 11, so the two copies
        // agree after a cancel.
        assertEquals(11, onServer.get("orderStatus").getAsInt());
        assertEquals(11, utils.GeoUtils.findActiveRide(Realm.getDefaultInstance(), orderId).getOrderStatus());
    }

    @Test
    public void refusedOrOfflineRequestsAreExplained() {
        acceptedRide(0);
        Activity tracking = tracking();
        ConnectivityManager connectivity = (ConnectivityManager) tracking.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        confirmCancel(tracking);
        assertEquals("No network connection.", toast());
        // The original network is put back so the later requests go through.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // With the order already moved to status 9 on the server, the cancel is refused, reported
        // as not found, and the screen stays open.
        admin("order", json("orderId", orderId, "orderStatus", 9));
        confirmCancel(tracking);
        waitFor(() -> "The order was not found.".equals(toast()));
        assertFalse(tracking.isFinishing());
        // Only one cancelOrder request is counted, which shows that the offline attempt sent
        // nothing.
        assertEquals(1, sentBy(session.get("userId").getAsString(), "/api/passenger/cancelOrder").size());

        // A fresh login for the same account through the API leaves the token the app holds
        // refused, as the expired-session handling below shows.
        call("POST", "/api/passenger/login", json("email", account.get("email").getAsString(), "password", "secret1"));
        Activity rate = Robolectric.buildActivity(RateDriverActivity.class, new Intent(tracking, RateDriverActivity.class)
                .putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId)).setup().get();
        click(rate, R.id.btnSubmit);
        waitFor(() -> "Your session has expired. Please log in again.".equals(toast()));
        // The refused token is cleared to an empty string and the app returns to its starting
        // screen.
        assertEquals("", new AppPreferences(rate).getUserToken());
        assertEquals(DispatchActivity.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callDialsTheDriverAndADeliveryChoiceClosesItsDialog() {
        acceptedRide(0);
        // Both the driver's and the store's numbers get a dialer, since the test calls each of
        // them.
        dialer("+38970111222");
        dialer("+38923111222");
        Activity tracking = tracking();
        click(tracking, R.id.btnCall);
        Intent dial = shadowOf(tracking).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+38970111222", dial.getDataString());

        // Turns the stored ride into type 5 with a store phone, so a second tracking screen offers
        // a choice between the driver and the store.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            ActiveRide ride = utils.GeoUtils.findActiveRide(realm, orderId);
            ride.setOrderType(5);
            ride.setOrderStatus(5);
            ride.setStorePhone("+38923111222");
        });
        Activity delivery = tracking();
        click(delivery, R.id.btnCall);
        Dialog choice = ShadowDialog.getLatestDialog();
        // Choosing the store dials its number and closes the choice dialog.
        choice.findViewById(R.id.txtCallStore).performClick();
        assertEquals("tel:+38923111222", shadowOf(delivery).getNextStartedActivity().getDataString());
        assertFalse(choice.isShowing());
    }

    @Test
    public void theChatShowsTheDriversMessagesAndSendsThePassengers() {
        long start = System.currentTimeMillis();
        acceptedRide(0);
        // Builds 10:15 today in the device's time zone, so the row shows 10:15 whatever zone the
        // tests run in.
        long quarterPastTen = LocalDate.now().atTime(10, 15).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // userType 2 marks the message as coming from the driver, and it is stored before the chat
        // opens so the first load finds it.
        admin("message", json("orderId", orderId, "userType", 2, "message", "I am at the corner", "datetime", quarterPastTen));
        Activity tracking = tracking();
        click(tracking, R.id.btnMessage);
        Activity chat = next(tracking);
        assertEquals("Driver", chat.getTitle().toString());
        View list = chat.findViewById(R.id.messagesList);
        waitFor(() -> ((RecyclerView) list).getAdapter().getItemCount() == 1);
        // The row's text is the message followed by its time, in that order.
        assertEquals("I am at the corner\n10:15\n", texts(rows(list).get(0)));
        assertTrue(rows(list).get(0).findViewById(R.id.txtMessage) != null);

        // Sending with an empty field only shows a hint and adds no row.
        click(chat, R.id.btnSend);
        assertEquals("Write a message", toast());
        type(chat, R.id.etMessage, "Coming in two minutes");
        click(chat, R.id.btnSend);
        // The passenger's own message uses its own text view, so it appears at index 1 as soon as
        // it is sent.
        assertEquals("Coming in two minutes", ((TextView) rows(list).get(1).findViewById(R.id.txtMessagePassenger)).getText().toString());
        settle();
        JsonObject sent = lastBody("/api/passenger/sendMessage");
        assertEquals(orderId, sent.get("orderId").getAsLong());
        assertEquals("Coming in two minutes", sent.get("message").getAsString());
        // The time sent must not lie before the test started.
        assertTrue(sent.get("datetime").getAsLong() >= start);

        admin("message", json("orderId", orderId, "userType", 2, "message", "See you"));
        // A chat push of type 2 for this order while the chat is open adds the message to the
        // list.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("type", "2").addData("message", "See you").addData("orderId", String.valueOf(orderId)).build());
        waitFor(() -> texts(list).contains("See you"));
        assertEquals(3, rows(list).size());
        NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        // The open chat shows the message itself, so no notification is posted for it.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void theLastMessageStaysInSightWhenTheKeyboardOpens() {
        acceptedRide(0);
        // Fifteen driver messages, more than a 400-pixel-high list can show at once.
        for (int i = 1; i <= 15; i++) admin("message", json("orderId", orderId, "userType", 2, "message", "Message " + i));
        Activity chat = Robolectric.buildActivity(MessagesActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class)
                .putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId)).setup().get();
        RecyclerView list = chat.findViewById(R.id.messagesList);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        View root = list.getRootView().findViewById(android.R.id.content);
        // Lays out the full 800-pixel screen, scrolls to the top, and then shrinks it to 400
        // pixels, as the keyboard does when it opens.
        layOut(root, 800);
        list.scrollToPosition(0);
        layOut(root, 800);
        layOut(root, 400);
        // Lets the scroll the list posts after shrinking run before the final layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        layOut(root, 400);
        // Index 14 is the last of the 15 messages, so the newest is still in view.
        assertEquals(14, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    /**
     * Measures and places the root at a fixed width of 480 and the given height, since Robolectric
     * does not lay views out on its own.
     */
    private static void layOut(View root, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, height);
    }

    @Test
    public void theMenuShowsTheOrdersDetailsAndSwitchesToAnotherActiveOrder() {
        acceptedRide(0);
        // A second stored order, so the active orders dialog has another one to switch to.
        long other = ride(1, "City Park", 0);
        Activity tracking = tracking();
        shadowOf(tracking).clickMenuItem(R.id.action_order_info);
        shadowOf(Looper.getMainLooper()).idle();
        String info = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (String shown : new String[]{"Macedonia Square", "Old Bazaar", "Marko", "City Taxi", "+38970111222", "Skoda Octavia", "SK-123-AB"}) {
            assertTrue(shown + " in " + info, info.contains(shown));
        }
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(tracking).clickMenuItem(R.id.action_active_orders);
        shadowOf(Looper.getMainLooper()).idle();
        View orders = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewActiveOrders);
        java.util.List<View> rows = rows(orders);
        assertEquals(2, rows.size());
        // The rows' order is not fixed by the test, so the other order's row is picked by its
        // text.
        View otherRow = texts(rows.get(0)).contains("City Park") ? rows.get(0) : rows.get(1);
        otherRow.performClick();
        Intent opened = shadowOf(tracking).getNextStartedActivity();
        assertEquals(TrackDriverActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(other, opened.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0));
        // The switch opens tracking for the other order and marks it with EXTRA_OLD_ORDER.
        assertTrue(opened.getBooleanExtra("com.belmerio.passenger.EXTRA_OLD_ORDER", false));
    }

    /** A by-km ride confirmed on its preview and taken by a driver, opened from the status push: its details show what is known. */
    @Test
    public void theOrdersDetailsOpenForARideStoredWithoutTheDriversPhone() throws Exception {
        // Places the device and logs in with the helpers of the other ride tests, then sends a
        // by-km order between their two fixed places.
        RideAppTest.deviceAt(RideAppTest.LAT, RideAppTest.LNG);
        Activity main = RideAppTest.loggedIn(RideAppTest.features(true));
        utils.GeoUtils.sendOrder((androidx.appcompat.app.AppCompatActivity) main, RidePreviewTest.SQUARE, RidePreviewTest.BAZAAR, enums.OrderType.TaxiByKm.getValue());
        Activity preview = next(main);
        waitFor(() -> ((TextView) preview.findViewById(R.id.txtPrice)).getText().length() > 0);
        click(preview, R.id.btnConfirm);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        orderId = shadowOf(preview).getNextStartedActivity().getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0);
        // The driver accepts with only a name and a zero price.
        admin("acceptOrder", json("orderId", orderId, "driverName", "Marko", "price", 0));
        PushTest.push("type", "1", "orderId", String.valueOf(orderId), "orderStatus", "4");
        // Opens tracking the way tapping the status notification does.
        Activity tracking = Robolectric.buildActivity(TrackDriverActivity.class, PushTest.tap(PushTest.notification(2))).setup().get();
        shadowOf(tracking).clickMenuItem(R.id.action_order_info);
        shadowOf(Looper.getMainLooper()).idle();
        // Compares the dialog's whole text in order, so any added, removed or reordered view
        // changes it.
        assertEquals("Order information\nMakedonija 2, Skopje\nBitpazarska 5, Skopje\nUnknown driver\nPrice\nTaximeter\nOK\n",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** Main asks the server again for an active order ordered more than 30 minutes ago. */
    @Test
    public void mainRefreshesAnOrderChangedOnTheServer() {
        // The order is 40 minutes old, past the 30-minute limit: 2,400,000 ms against 1,800,000
        // ms.
        acceptedRide(40 * 60_000L);
        admin("order", json("orderId", orderId, "orderStatus", 5, "orderPrice", 210, "totalPrice", 210));
        Activity main = next(start(DispatchActivity.class));
        waitFor(() -> utils.GeoUtils.findActiveRide(Realm.getDefaultInstance(), orderId).getOrderStatus() == 5);
        ActiveRide ride = utils.GeoUtils.findActiveRide(Realm.getDefaultInstance(), orderId);
        // The new price is taken from the server, while fields the server change did not touch,
        // such as the vehicle model, currency and start address, keep their stored values.
        assertEquals(210, ride.getTotalPrice());
        assertEquals("Skoda Octavia", ride.getVehicleModel());
        assertEquals("MKD", ride.getCurrency());
        assertEquals("Macedonia Square", ride.getFromAddress());
        waitFor(() -> !texts(main.getWindow().getDecorView()).contains("You have an active order."));
        // Exactly one getOrder request, so opening Main asks about this order once.
        assertEquals(1, sentBy(session.get("userId").getAsString(), "/api/passenger/getOrder").size());
    }

    @Test
    public void afterTheRideEndsTheRatingReachesTheServer() {
        acceptedRide(0);
        Activity tracking = tracking();
        // The server's order is set to status 9 before the push announcing it arrives.
        admin("order", json("orderId", orderId, "orderStatus", 9));
        // A status push of type 1 for this order ends tracking and opens the rating screen.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("type", "1").addData("orderStatus", "9").addData("orderId", String.valueOf(orderId)).build());
        waitFor(tracking::isFinishing);
        Activity rate = next(tracking);
        assertTrue(tracking.isFinishing());
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        type(rate, R.id.etComment, "Friendly and on time");
        click(rate, R.id.btnSubmit);
        waitFor(rate::isFinishing);
        JsonObject body = lastBody("/api/passenger/rateDriver");
        assertEquals(orderId, body.get("orderId").getAsLong());
        // The rating arrives as a number; the delta of 0 requires exactly 4.
        assertEquals(4, body.get("rating").getAsFloat(), 0);
        assertEquals("Friendly and on time", body.get("comment").getAsString());
        assertEquals("Thank you for rating the driver.", toast());
    }

    @Test
    public void shareOffersTheAppThroughAChooser() {
        // Opened without an order, since sharing does not depend on one.
        Activity rate = start(RateDriverActivity.class);
        click(rate, R.id.btnShare);
        Intent chooser = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the app's share_text resource.
        assertEquals(rate.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptySuccessfulRepliesStillPostTheirEvents() {
        Posted posted = new Posted();
        app.callbacks.ApiEventHandler handler = new app.callbacks.ApiEventHandler(RuntimeEnvironment.getApplication());
        com.belmerio.passenger.data.network.request.body.CancelOrderBody cancel = new com.belmerio.passenger.data.network.request.body.CancelOrderBody("t", "u", 7);
        // Each callback below is given an empty successful reply, and the assertions require each
        // still to post its event.
        new app.callbacks.CancelOrderCallback(cancel, handler).onResponse(api().cancelOrder(cancel), emptyReply());
        com.belmerio.passenger.data.network.request.body.RateDriverBody rate = new com.belmerio.passenger.data.network.request.body.RateDriverBody("t", "u", 7, 4, "");
        new app.callbacks.RateDriverCallback(rate, handler).onResponse(api().rateDriver(rate), emptyReply());
        new app.callbacks.GetOrderCallback(new events.OrderChangedEvent(7, false), handler).onResponse(api().getOrder("t", "u", 7), emptyReply());
        DriverTrackingService service = Robolectric.buildService(DriverTrackingService.class).create().get();
        // The position poller's callback needs a running service, so one is created first.
        new DriverTrackingService.PositionPoller.PositionCallback(service).onResponse(api().getDriverPosition("t", "u"), emptyReply());
        assertTrue(posted.has(events.CancelOrderEvent.class) && posted.has(v2.RateDriverEvent.class));
        assertTrue(posted.has(v2.GetOrderResultEvent.class) && posted.has(events.DriverPositionEvent.class));
    }
}
