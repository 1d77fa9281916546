/*
 * Covers the main map of a logged-in passenger. It checks where the camera starts with and without
 * location permission, the location-services prompt and the order-type panel. It also checks what
 * blocks an order, the pin and address bar that open the pickers, and what a restart shows for
 * rides in Realm and flags in preferences. restartMain() finishes the old Main, builds a new one
 * and fetches its map, so anything written to Realm or preferences between calls is what the new
 * Main finds at start. Tests that need the start address wait until the start location has a name
 * before clicking.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belmerio.passenger.ui.activities.FindAddressesActivity;
import com.belmerio.passenger.ui.activities.MapPickerActivity;
import com.belmerio.passenger.ui.activities.PendingOffersActivity;
import com.belmerio.passenger.ui.activities.SettingsActivity;
import com.belmerio.passenger.ui.activities.StoresActivity;
import com.belmerio.passenger.ui.activities.TrackDriverActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.myplaces.FindTaxiFragment;
import com.belmerio.passenger.data.network.model.LocationModel;
import entities.ActiveRide;
import enums.OrderStatus;
import enums.OrderType;
import io.realm.Realm;

/** The main map (jobs G1-G7, G9-G15). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMapTest extends RideAppTest {

    @Test
    public void mapOpensAtTheFixWithThePickupAddressFromTheServer() throws Exception { // G1, G3
        deviceAt(LAT, LNG);
        Activity main = loggedIn(null);
        GoogleMap map = map(findTaxi(main));
        assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(LNG, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(14f, map.getCameraPosition().zoom, 0);
        // With permission and a fix, the camera centres on the device at zoom 14 and the
        // my-location layer is on.
        assertTrue(map.isMyLocationEnabled());
        TextView address = main.findViewById(R.id.txtStartAddress);
        waitFor(() -> address.getText().toString().contains("Macedonia Square"));
        assertTrue(address.getText().toString().contains("Centar"));
        // The loading bar is gone once the address text is shown.
        assertEquals(View.GONE, main.findViewById(R.id.pbLoading).getVisibility());
        // The first reverse-geocode request must carry the device latitude.
        JsonObject query = received("/reverse.php").get(0).getAsJsonObject().getAsJsonObject("query");
        assertEquals(LAT, query.get("lat").getAsDouble(), 1e-6);
        screenshot(main, new File("target/screenshots/main.png"));
    }

    @Test
    public void withoutPermissionTheDefaultPlaceOfTheCountryIsShown() { // G1
        // No deviceAt call is made here. The camera falls back to the default place, checked at
        // latitude 41.9981 within 1e-4, and Main asks for the permission.
        Activity main = loggedIn(null);
        GoogleMap map = map(findTaxi(main));
        assertFalse(map.isMyLocationEnabled());
        assertEquals(41.9981, map.getCameraPosition().target.latitude, 1e-4);
        assertTrue(shadowOf(main).getLastRequestedPermission() != null);
    }

    @Test
    public void locationServicesOffAskToOpenTheSettings() { // G2
        deviceAt(LAT, LNG);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Both providers are turned off, so Main shows the unavailable_location dialog instead of
        // using the fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity main = loggedIn(null);
        // The dialog is picked by its text from all shown dialogs, so any other dialog opened at
        // start does not get in the way.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && texts(d.getWindow().getDecorView()).contains(main.getString(R.string.unavailable_location)))
                .findFirst().orElseThrow();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the button's click handling before the started activity is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void choosingATypeOpensTheDestinationPanelAndCloseHidesIt() { // G4, G5
        deviceAt(LAT, LNG);
        Activity main = loggedIn(features(false));
        FindTaxiFragment fragment = findTaxi(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rgOrderType).getVisibility());
        // With features(false) the type group shows, while the by-km and delivery options stay
        // gone.
        assertEquals(View.GONE, main.findViewById(R.id.rbTaxiByKm).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rbDelivery).getVisibility());
        click(main, R.id.rbShare);
        assertEquals(OrderType.Share.getValue(), fragment.selectedOrderType);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutDestinationOpened).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutDestinationHide).getVisibility());
        // Closing reverses the panel state that choosing Share set up.
        click(main, R.id.ivClose);
        assertEquals(View.GONE, main.findViewById(R.id.layoutDestinationOpened).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutDestinationHide).getVisibility());
    }

    @Test
    public void orderingWithoutADestinationShowsTheBanner() { // G6 (with both points: FindAddressesTest H5)
        deviceAt(LAT, LNG);
        Activity main = loggedIn(features(false));
        waitFor(() -> findTaxi(main).getStartLocation() != null);
        // Closing the panel and tapping the collapsed destination bar with no end shows the banner
        // text and starts no screen.
        click(main, R.id.ivClose);
        click(main, R.id.layoutDestinationHide);
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.error_please_set_locations)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void byKmOnlyAsksForATypeBeforeOrdering() { // G6
        deviceAt(LAT, LNG);
        // By-km features are turned on, with bidding turned off for both taxi and share.
        JsonObject byKm = features(true);
        byKm.addProperty("taxiByBidding", false);
        byKm.addProperty("shareByBidding", false);
        Activity first = loggedIn(byKm);
        // Main is rebuilt with both points given, so the only thing still missing before ordering
        // is a type.
        Intent both = new Intent(first, com.belmerio.passenger.ui.activities.MainActivity.class)
                .putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", new LocationModel(0, null, LAT, LNG, "Macedonia Square", "Skopje"))
                .putExtra("com.belmerio.passenger.EXTRA_END_LOCATION", new LocationModel(0, null, 42.0012, 21.4370, "Old Bazaar Gate", "Skopje"));
        Activity main = org.robolectric.Robolectric.buildActivity(com.belmerio.passenger.ui.activities.MainActivity.class, both).setup().get();
        // Clears anything started while Main was set up, so the later null check sees only what
        // the tap starts.
        shadowOf(main).getNextStartedActivity();
        click(main, R.id.layoutDestinationHide);
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.error_choose_available_options)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aLocationDeniedAfterTheMapIsReadyLeavesTheMapWorking() { // G1
        deviceAt(LAT, LNG);
        Activity main = loggedIn(null);
        GoogleMap map = map(findTaxi(main));
        shadowOf(main.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The denial arrives after the map is ready, using request code 1 and the result -1
        // (PERMISSION_DENIED). A camera move afterwards must still work with the my-location layer
        // off.
        main.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(42.0, 21.43), 14f));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(map.isMyLocationEnabled());
    }

    @Test
    public void pinOpensThePickerAtTheCameraWithTheStart() { // G7
        deviceAt(LAT, LNG);
        Activity main = loggedIn(null);
        FindTaxiFragment fragment = findTaxi(main);
        waitFor(() -> fragment.getStartLocation() != null && fragment.getStartLocation().getName() != null);
        click(main, R.id.ivLocationPin);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(MapPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives the current camera position, the start location and type 1.
        CameraPosition position = picker.getParcelableExtra(MapPickerActivity.EXTRA_POSITION);
        assertEquals(LAT, position.target.latitude, 1e-6);
        assertEquals(fragment.getStartLocation(), picker.getParcelableExtra(MapPickerActivity.EXTRA_LOCATION));
        assertEquals(1, picker.getIntExtra(MapPickerActivity.EXTRA_TYPE, 0));
    }

    @Test
    public void aRecentPendingRideReopensItsOffersAndAnOldOneIsDropped() { // G9
        deviceAt(LAT, LNG);
        Activity first = loggedIn(features(false));
        // A pending ride stamped 7,200,000 ms (two hours) ago is deleted from Realm on restart.
        storeRide(41L, OrderStatus.Pending.getValue(), System.currentTimeMillis() - 7200_000L);
        Activity main = restartMain(first);
        assertNull(Realm.getDefaultInstance().where(ActiveRide.class).equalTo("orderId", 41L).findFirst());
        // A pending ride stamped now survives the restart and reopens its offers with order id 42.
        storeRide(42L, OrderStatus.Pending.getValue(), System.currentTimeMillis());
        main = restartMain(main);
        Intent offers = shadowOf(main).getNextStartedActivity();
        assertEquals(PendingOffersActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals(42L, offers.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0));
    }

    @Test
    public void anActiveOrderShowsTheBannerThatOpensTracking() { // G10
        deviceAt(LAT, LNG);
        Activity first = loggedIn(null);
        storeRide(43L, OrderStatus.OfferAccepted.getValue(), System.currentTimeMillis());
        Activity main = restartMain(first);
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains(main.getString(R.string.active_order_message)));
        // The banner tap is made by calling the fragment's onClick with mainLayout directly.
        findTaxi(main).onClick(main.findViewById(R.id.mainLayout));
        Intent track = shadowOf(main).getNextStartedActivity();
        assertEquals(TrackDriverActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(43L, track.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0));
    }

    @Test
    public void anUnapprovedAccountLogsInToTheWaitingNotice() { // G11
        deviceAt(LAT, LNG);
        JsonObject account = newAccount("secret1");
        // The account is marked unapproved before the login. Main still opens, but it shows the
        // waiting-approval notice.
        admin("user", json("userId", account.get("userId").getAsString(), "passengerApproved", false));
        Activity main = logIn(account, "secret1");
        assertTrue(main instanceof com.belmerio.passenger.ui.activities.MainActivity);
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.error_waiting_approval)));
    }

    @Test
    public void theTutorialShowsOnceAndAPasswordResetSuggestsChangingIt() { // G12, G13
        deviceAt(LAT, LNG);
        JsonObject account = newAccount("secret1");
        Activity main = logIn(account, "secret1");
        assertTrue(shownText().contains(main.getString(R.string.tutorial1)));
        // Showing the tutorial clears show_tutorial_1, so the restarted Main must not show it
        // again.
        assertFalse(prefs().getBoolean("show_tutorial_1", true));
        // Resetting the dialog record means the later checks see only dialogs from the restarted
        // Main.
        ShadowDialog.reset();
        // commit() writes at once, so the restarted Main reads password_reset as true.
        prefs().edit().putBoolean("password_reset", true).commit();
        main = restartMain(main);
        assertFalse(shownText().contains(main.getString(R.string.tutorial1)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.new_password1)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Accepting the suggestion opens Settings and clears password_reset.
        assertFalse(prefs().getBoolean("password_reset", true));
    }

    @Test
    public void deliveryInCameroonOpensTheStores() { // G14
        deviceAt(3.848, 11.5021);
        Activity first = loggedIn(null);
        // The +237 code is stored before the restart because the new Main reads it when it starts.
        // With the fix in Cameroon, the delivery option is then shown.
        prefs().edit().putString("phone_country_code", "+237").commit();
        Activity main = restartMain(first);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rbDelivery).getVisibility());
        click(main, R.id.rbDelivery);
        assertEquals(StoresActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAddressBarOpensAddressSearchForTheStart() { // G15
        deviceAt(LAT, LNG);
        Activity main = loggedIn(features(false));
        FindTaxiFragment fragment = findTaxi(main);
        waitFor(() -> fragment.getStartLocation() != null && fragment.getStartLocation().getName() != null);
        click(main, R.id.rbShare);
        click(main, R.id.txtStartAddress);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(FindAddressesActivity.class.getName(), search.getComponent().getClassName());
        // FROM_LOCATION true marks the start field as the active one. The default of false makes a
        // missing extra fail the check.
        assertTrue(search.getBooleanExtra("com.belmerio.passenger.EXTRA_FROM_LOCATION", false));
        assertEquals(fragment.getStartLocation(), search.getParcelableExtra("com.belmerio.passenger.EXTRA_START_LOCATION"));
        assertEquals(OrderType.Share.getValue(), search.getIntExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", 0));
    }

    private static String shownText() {
        // Reads the texts of the most recently shown dialog, which is used for the tutorial and
        // password checks.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static android.content.SharedPreferences prefs() {
        // This is the same default_app_prefs file, in private mode, where LoginTest finds the
        // token.
        return RuntimeEnvironment.getApplication().getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE);
    }

    /** The passenger opens the app again: the launcher routes the logged-in session to Main. */
    private static Activity restartMain(Activity before) {
        before.finish();
        // The new Main is built without extras, and its map is fetched before returning, so the
        // next clicks and reads act on a map that is ready.
        Activity main = org.robolectric.Robolectric.buildActivity(com.belmerio.passenger.ui.activities.MainActivity.class).setup().get();
        map(findTaxi(main));
        return main;
    }

    private static void storeRide(long orderId, int status, long timestamp) {
        Realm realm = Realm.getDefaultInstance();
        // Each ride is written in its own transaction as a taxi order. The timestamp is in
        // milliseconds, as System.currentTimeMillis() gives it.
        realm.executeTransaction(r -> {
            ActiveRide ride = r.createObject(ActiveRide.class);
            ride.setOrderId(orderId);
            ride.setOrderStatus(status);
            ride.setOrderType(OrderType.Taxi.getValue());
            ride.setDatetime(timestamp);
        });
    }

    @Test
    public void theGeocodeAsksInTheLanguageGiven() {
        // request() builds the geocode call's HTTP request without sending it, so its language
        // query parameter can be read directly.
        assertEquals("mk", api().geocode("41.9963,21.4312", "key", "mk").request().url().queryParameter("language"));
    }
}
