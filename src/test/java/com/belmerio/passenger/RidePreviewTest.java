/*
 * Tests the two ride previews, bidding and by km, and the orders they place. Every test goes
 * through preview(), which puts the device at a fix and logs a passenger in with the by-km types
 * on or off. preview() then optionally stores a dial code, starts an order from SQUARE to BAZAAR
 * and returns the screen that opens. Tests read prices and map overlays, click the screen's
 * controls, and check the requests the server received, the intents started and the records kept
 * in Realm. Graphics run in native mode, which the screenshot in the first test relies on.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belmerio.passenger.data.network.model.LocationModel;
import com.belmerio.passenger.ui.activities.FindAddressesActivity;
import com.belmerio.passenger.ui.activities.PendingOfferByKmActivity;
import com.belmerio.passenger.ui.activities.PendingOffersActivity;
import com.belmerio.passenger.ui.activities.RidePreviewActivity;
import com.belmerio.passenger.ui.activities.RidePreviewByKmActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.enums.AddressType;
import app.order.model.RouteItem;
import entities.ActiveRide;
import entities.SavedPlace;
import enums.OrderStatus;
import enums.OrderType;
import io.realm.Realm;
import utils.GeoUtils;

/** The ride previews and placing orders (J1-J8). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RidePreviewTest extends RideAppTest {
    /**
     * The two endpoints of every order. Parcelled extras are compared against these with
     * assertEquals, and the swap test checks their latitudes.
     */
    static final LocationModel SQUARE = new LocationModel(0, "1002", 41.99615, 21.43135, "Macedonia Square", "Makedonija 2, Skopje");
    static final LocationModel BAZAAR = new LocationModel(0, "1003", 42.0012, 21.4365, "Old Bazaar Gate", "Bitpazarska 5, Skopje");

    /** The preview Main opens for the two points (bidding, or by km when a by-km type is enabled). */
    private static Activity preview(boolean byKm, String dialCode) {
        return preview(newAccount("secret1"), byKm, dialCode);
    }

    private static Activity preview(JsonObject account, boolean byKm, String dialCode) {
        // The fix at LAT, LNG and the chosen features are in place before Main opens.
        deviceAt(LAT, LNG);
        Activity main = loggedIn(account, features(byKm));
        if (dialCode != null) {
            // The dial code is committed before the order starts, so the preview's price follows
            // it. A null code leaves the stored preference untouched.
            main.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE).edit().putString("phone_country_code", dialCode).commit();
        }
        // By km uses sendOrder with TaxiByKm, and bidding uses startOrder with Taxi. Either way,
        // the screen that opens is returned.
        if (byKm) GeoUtils.sendOrder((AppCompatActivity) main, SQUARE, BAZAAR, OrderType.TaxiByKm.getValue());
        else GeoUtils.startOrder((AppCompatActivity) main, SQUARE, BAZAAR, OrderType.Taxi.getValue(), true);
        return next(main);
    }

    @Test
    public void theByKmPreviewShowsTheRouteAndItsPrice() throws Exception { // J1
        Activity preview = preview(true, null);
        TextView price = preview.findViewById(R.id.txtPrice);
        waitFor(() -> price.getText().toString().endsWith("MKD"));
        // The first directions request the server received must start at SQUARE's coordinates,
        // written as lat,lng.
        JsonObject asked = received("/maps/api/directions/json").get(0).getAsJsonObject().getAsJsonObject("query");
        assertEquals("41.99615,21.43135", asked.get("origin").getAsString());
        GoogleMap map = map(preview);
        // One route line, and one marker for each end.
        assertEquals(1, map.getPolylines().size());
        assertEquals(2, map.getMarkers().size());
        long metres = Realm.getDefaultInstance().where(q2.RideDraft.class).findFirst().getDistance();
        // The price is 0.04 MKD per metre of the stored route: 5,000 m gives "200.00 MKD".
        assertEquals(String.format("%.2f MKD", 0.04f * metres), price.getText().toString());
        screenshot(preview, new File("target/screenshots/ride_preview.png"));
    }

    @Test
    public void priceFollowsTheCountryRule() { // J1: +237 flat fare, +233 by distance in cedis
        Activity first = preview(true, "+237");
        TextView cameroon = first.findViewById(R.id.txtPrice);
        // Under +237 the fare is flat, 1500.00 XAF, whatever the distance.
        waitFor(() -> cameroon.getText().length() > 0);
        assertEquals("1500.00 XAF", cameroon.getText().toString());
        // Switching the code to +233 and ordering again from the same screen opens a new preview
        // priced by the new rule.
        first.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE).edit().putString("phone_country_code", "+233").commit();
        GeoUtils.sendOrder((AppCompatActivity) first, SQUARE, BAZAAR, OrderType.TaxiByKm.getValue());
        TextView ghana = next(first).findViewById(R.id.txtPrice);
        waitFor(() -> ghana.getText().toString().endsWith("GHC"));
        long metres = Realm.getDefaultInstance().where(q2.RideDraft.class).findFirst().getDistance();
        // 0.002 GHC per metre: 5,000 m gives "10.00 GHC".
        assertEquals(String.format("%.2f GHC", 0.002f * metres), ghana.getText().toString());
    }

    @Test
    public void swapExchangesTheAddressesAndMarkers() { // J2
        RidePreviewActivity preview = (RidePreviewActivity) preview(false, null);
        GoogleMap map = map(preview);
        click(preview, R.id.btnSwap);
        assertTrue(((TextView) preview.findViewById(R.id.startAddressText)).getText().toString().startsWith("Old Bazaar Gate"));
        assertTrue(((TextView) preview.findViewById(R.id.endAddressText)).getText().toString().startsWith("Macedonia Square"));
        // After the swap the first marker sits at BAZAAR's latitude and the second at SQUARE's, to
        // within 1e-9 degrees.
        assertEquals(42.0012, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(41.99615, map.getMarkers().get(1).getPosition().latitude, 1e-9);
    }

    @Test
    public void editingTheAddressesOpensFindAddresses() { // J3
        Activity preview = preview(false, null);
        click(preview, R.id.startAddressText);
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(FindAddressesActivity.class.getName(), edit.getComponent().getClassName());
        // The start field opens the search flagged as the start, and carries the other end along.
        assertTrue(edit.getBooleanExtra("com.belmerio.passenger.EXTRA_FROM_LOCATION", false));
        assertEquals(BAZAAR, edit.getParcelableExtra("com.belmerio.passenger.EXTRA_END_LOCATION"));
        click(preview, R.id.endAddressText);
        // Defaulting to true means the end field must pass false itself; an absent flag would fail
        // this check.
        assertFalse(shadowOf(preview).getNextStartedActivity().getBooleanExtra("com.belmerio.passenger.EXTRA_FROM_LOCATION", true));
    }

    @Test
    public void aBiddingOrderIsSentStoredAndOpensTheOffers() { // J4, J6
        RidePreviewActivity preview = (RidePreviewActivity) preview(false, null);
        // Waits until one draft is stored before ordering, since the request below must carry a
        // route with a positive distance.
        waitFor(() -> Realm.getDefaultInstance().where(q2.RideDraft.class).findAll().size() == 1);
        click(preview, R.id.rbShareBidding);
        type(preview, R.id.etNote, "Blue gate");
        click(preview, R.id.btnOrder);
        // Peeking leaves the intent queued, so it can be taken and checked below.
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);

        JsonObject body = lastBody("/api/passenger/newOrder");
        // Choosing share bidding turns the order type into Share.
        assertEquals(OrderType.Share.getValue(), body.get("orderType").getAsInt());
        assertEquals("Blue gate", body.get("note").getAsString());
        assertEquals("Old Bazaar Gate", body.getAsJsonObject("endLocation").get("name").getAsString());
        assertTrue(body.getAsJsonObject("route").get("distance").getAsLong() > 0);
        Intent offers = shadowOf(preview).getNextStartedActivity();
        assertEquals(PendingOffersActivity.class.getName(), offers.getComponent().getClassName());
        long orderId = offers.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0);
        // The order id from the intent finds the ride stored locally, which is pending and named
        // after its start.
        ActiveRide ride = Realm.getDefaultInstance().where(ActiveRide.class).equalTo("orderId", orderId).findFirst();
        assertEquals(OrderStatus.Pending.getValue(), ride.getOrderStatus());
        assertEquals("Macedonia Square", ride.getFromName());
        // The preview finishes once the offers screen is started.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aPromoCodeChosenIsSentWithTheOrder() { // J5
        JsonObject account = newAccount("secret1");
        // The code is created and added to the account before the preview exists, so the spinner
        // already holds it when the screen opens.
        admin("promoCode", json("code", "SPRING", "value", 50));
        JsonObject add = account.deepCopy();
        add.addProperty("code", "SPRING");
        call("POST", "/api/passenger/addPromoCode", add);
        RidePreviewActivity preview = (RidePreviewActivity) preview(account, false, null);
        Spinner spinner = preview.findViewById(R.id.spinnerPromoCode);
        // Two entries, with the added code at index 1.
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        // Idling lets the selection reach the screen before the order is placed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(preview, R.id.btnOrder);
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        assertEquals("SPRING", lastBody("/api/passenger/newOrder").get("promoCodeValue").getAsString());
        Intent offers = shadowOf(preview).getNextStartedActivity();
        // The offers screen receives the code's value, 50, as a float, not the code itself.
        assertEquals(50f, offers.getFloatExtra("com.belmerio.passenger.EXTRA_PROMO_CODE", 0), 0);
    }

    @Test
    public void aByKmRideIsConfirmedAndOpensTheWaitingScreenWithItsRoute() { // J4, J7
        RidePreviewByKmActivity preview = (RidePreviewByKmActivity) preview(true, null);
        TextView price = preview.findViewById(R.id.txtPrice);
        waitFor(() -> price.getText().length() > 0);
        click(preview, R.id.rbShare);
        click(preview, R.id.btnConfirm);
        // Confirming first shows a dialog whose text includes the shown price; the order is sent
        // only after its positive button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(price.getText()));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        // Picking share on the by-km screen sends ShareByKm.
        assertEquals(OrderType.ShareByKm.getValue(), lastBody("/api/passenger/newOrder").get("orderType").getAsInt());
        Intent waiting = shadowOf(preview).getNextStartedActivity();
        assertEquals(PendingOfferByKmActivity.class.getName(), waiting.getComponent().getClassName());
        RouteItem route = waiting.getParcelableExtra("com.belmerio.passenger.EXTRA_ROUTE_ITEM");
        // The route item carries the same order id, and its price formats back to the exact text
        // the preview showed.
        assertEquals(waiting.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0), route.orderId);
        assertEquals(price.getText().toString(), String.format("%.2f %s", route.price, "MKD"));
        assertEquals(SQUARE, waiting.getParcelableExtra("com.belmerio.passenger.EXTRA_START_LOCATION"));
    }

    @Test
    public void usedAddressesAreRememberedOnceEach() { // J8
        RidePreviewActivity first = (RidePreviewActivity) preview(false, null);
        click(first, R.id.btnOrder);
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        GeoUtils.startOrder(first, SQUARE, BAZAAR, OrderType.Taxi.getValue(), true);
        Activity again = next(first);
        shadowOf(first).getNextStartedActivity();
        click(again, R.id.btnOrder);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Realm realm = Realm.getDefaultInstance();
        // Two orders over the same two points leave exactly two used-in-ride places, one for each
        // address.
        assertEquals(2, realm.where(SavedPlace.class).equalTo("placeType", AddressType.UsedInRide.getValue()).findAll().size());
        assertNotNull(realm.where(SavedPlace.class).equalTo("name", "Old Bazaar Gate").findFirst());
    }

    @Test
    public void aRefusedOrderShowsTheErrorAndStaysOnThePreview() { // J6 error path
        Activity preview = preview(false, null);
        // Overwriting the stored token makes the server refuse the order.
        preview.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE).edit().putString("user_token", "expired").commit();
        click(preview, R.id.btnOrder);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(preview.getString(R.string.error_user_unauthorized)));
        // A refused order stores no active ride and leaves the preview open.
        assertEquals(0, Realm.getDefaultInstance().where(ActiveRide.class).findAll().size());
        assertFalse(preview.isFinishing());
    }
}
