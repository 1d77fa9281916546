package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import java.util.concurrent.atomic.AtomicReference;

import app.order.model.OfferItem;
import entities.ActiveRide;
import io.realm.Realm;

/** Tracking the driver of an accepted order: the map, the countdowns, call, chat, cancel and the order's details. */
public class TrackDriverTest extends AppTest {
    protected JsonObject session;
    protected long orderId;

    /**
     * Logs in, orders a taxi by km through the API, has driver Marko take it on the server and
     * stores the order as the waiting screen does when a driver takes it (PendingOfferByKmActivity).
     */
    protected Activity acceptedRide(long orderedAgo) {
        Activity main = logIn(newAccount("secret1"), "secret1");
        session = session(main);
        JsonObject order = session.deepCopy();
        order.add("startLocation", json("name", "Macedonia Square", "address", "Macedonia Square", "latitude", 41.996, "longitude", 21.431));
        order.add("endLocation", json("name", "Old Bazaar", "address", "Old Bazaar", "latitude", 42.001, "longitude", 21.437));
        order.addProperty("orderType", 6);
        orderId = call("POST", "/api/passenger/newOrder", order).get("orderId").getAsLong();
        admin("acceptOrder", json("orderId", orderId, "driverName", "Marko", "driverCompany", "City Taxi",
                "driverPhoneNumber", "+38970111222", "vehicleModel", "Skoda Octavia", "plateNo", "SK-123-AB", "eta", 3, "price", 180, "currency", "MKD"));
        Realm.getDefaultInstance().executeTransaction(realm -> {
            ActiveRide ride = realm.createObject(ActiveRide.class);
            ride.setOrderId(orderId);
            ride.setFromAddress("Macedonia Square");
            ride.setFromLatitude(41.996);
            ride.setFromLongitude(21.431);
            ride.setToAddress("Old Bazaar");
            ride.setOrderType(6);
            ride.setDatetime(System.currentTimeMillis() - orderedAgo);
            ride.setOrderStatus(4);
            ride.setDriverName("Marko");
            ride.setDriverCompany("City Taxi");
            ride.setDriverPhoneNumber("+38970111222");
            ride.setVehicleModel("Skoda Octavia");
            ride.setPlateNo("SK-123-AB");
            ride.setCurrency("MKD");
        });
        return main;
    }

    /** Tracking as the waiting screen opens it once the driver took the order (its openTrackDriver). */
    protected TrackDriverActivity tracking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackDriverActivity.class)
                .putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId)
                .putExtra("com.belmerio.passenger.EXTRA_ACCEPTED_OFFER", new OfferItem(1, "Marko", "City Taxi", null,
                        "+38970111222", "SK-123-AB", "Skoda Octavia", null, 4, 3, 4.5f, 180, 0, 0, "MKD", 0, null));
        return Robolectric.buildActivity(TrackDriverActivity.class, intent).setup().get();
    }

    private static GoogleMap map(Activity screen) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) ((TrackDriverActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        shadowOf(Looper.getMainLooper()).idle();
        return map.get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theMarkerFollowsTheDriverThatTheServerMoves() {
        acceptedRide(0);
        admin("driverPosition", json("orderId", orderId, "latitude", 41.99, "longitude", 21.42));
        Activity main = next(start(DispatchActivity.class));
        assertTrue(texts(main.getWindow().getDecorView()).contains("You have an active order."));
        View snackbar = main.findViewById(R.id.snackbar_text);
        ((View) snackbar.getParent()).performClick();
        org.robolectric.android.controller.ActivityController<TrackDriverActivity> controller =
                Robolectric.buildActivity(TrackDriverActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity tracking = controller.get();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DriverTrackingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DriverTrackingService.class, started).create().startCommand(0, 1);
        GoogleMap map = map(tracking);
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(new LatLng(41.99, 21.42), map.getMarkers().get(0).getPosition());

        admin("driverPosition", json("orderId", orderId, "latitude", 41.995, "longitude", 21.43));
        idleFor(5);
        waitFor(() -> map.getMarkers().get(0).getPosition().latitude == 41.995);
        assertEquals(1, map.getMarkers().size());
        assertEquals("Driver", map.getMarkers().get(0).getTitle());
        assertEquals(2, sentBy(session.get("userId").getAsString(), "/api/passenger/getDriverPosition").size());

        controller.pause().stop().destroy();
        assertEquals(DriverTrackingService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
