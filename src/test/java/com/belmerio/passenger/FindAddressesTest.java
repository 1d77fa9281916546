/*
 * Drives the address search screen and the two map pickers through Robolectric, as a logged-in
 * passenger reaches them. Most tests start from search(), which puts the device at the shared fix
 * and waits until Main has named the start point. It then picks the share type and taps the start
 * address, so the search opens with the start field already filled. rows() lays the place list out
 * at a fixed size so its rows exist before their texts are read or they are clicked. Saved places
 * go into the default Realm before search() is called, and the list shows them when it is laid
 * out.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.data.network.model.LocationModel;
import com.belmerio.passenger.ui.activities.FindAddressesActivity;
import com.belmerio.passenger.ui.activities.MainActivity;
import com.belmerio.passenger.ui.activities.MapPickerActivity;
import com.belmerio.passenger.ui.activities.RidePreviewActivity;
import com.belmerio.passenger.ui.activities.SelectLocationOnMapActivity;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import app.enums.AddressType;
import entities.SavedPlace;
import enums.OrderType;
import io.realm.Realm;

/** Find addresses (H1-H5) and the map pickers (I1, I2). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindAddressesTest extends RideAppTest {

    /** Main's address bar opens the search for the start, as a passenger reaches it. */
    private static FindAddressesActivity search() {
        // The wait for a named start is needed because H2 expects the start field to arrive filled
        // from Main. Choosing Share first is what H4 later sees passed on as the order type.
        deviceAt(LAT, LNG);
        Activity main = loggedIn(features(false));
        waitFor(() -> findTaxi(main).getStartLocation() != null && findTaxi(main).getStartLocation().getName() != null);
        click(main, R.id.rbShare);
        click(main, R.id.txtStartAddress);
        return (FindAddressesActivity) next(main);
    }

    /**
     * Measuring and laying out at 480 by 1000 makes the RecyclerView create and bind its rows.
     * Without this step getChildCount() and getChildAt() would find no rows. Calling it again
     * inside waitFor re-lays the list after new results arrive.
     */
    private static RecyclerView rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rvPlaces);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1000);
        return list;
    }

    @Test
    public void typingShowsTheMatchingAddressesFromTheServer() throws Exception { // H1
        FindAddressesActivity search = search();
        // Tapping the end title makes the end field active, so the typed query goes to the end
        // input and isStartField reads false.
        click(search, R.id.txtEndTitle);
        type(search, R.id.endAddressInput, "bazaar");
        waitFor(() -> texts(rows(search)).contains("Old Bazaar Gate"));
        assertFalse(search.isStartField);
        // The first recorded autocomplete request must carry the typed text unchanged as its input
        // parameter.
        assertEquals("bazaar", received("/maps/api/place/autocomplete/json").get(0).getAsJsonObject()
                .getAsJsonObject("query").get("input").getAsString());
        screenshot(search, new File("target/screenshots/find_addresses.png"));
    }

    @Test
    public void clearingTheStartEmptiesItAndKeepsItActive() { // H2
        FindAddressesActivity search = search();
        assertTrue(((EditText) search.findViewById(R.id.startAddressInput)).getText().length() > 0);
        // The count taken before the clear is compared after it, because emptying the start must
        // not fire another autocomplete request.
        int searches = received("/maps/api/place/autocomplete/json").size();
        click(search, R.id.ivClearStart);
        EditText start = search.findViewById(R.id.startAddressInput);
        assertEquals("", start.getText().toString());
        assertTrue(start.hasFocus());
        // Clearing also drops startLocation, so a confirm would need a new start to be chosen.
        assertNull(search.startLocation);
        assertEquals(searches, received("/maps/api/place/autocomplete/json").size());
    }

    @Test
    public void savedAndRecentPlacesFillTheActiveField() { // H3
        // One Home place and one UsedInRide place. place() gives Home the coordinates 42.0056,
        // 21.4171 and any other type 42.0012, 21.4365.
        Realm.getDefaultInstance().executeTransaction(r -> {
            place(r, 1, AddressType.Home.getValue(), "Home", "Ilindenska 1, Skopje");
            place(r, 2, AddressType.UsedInRide.getValue(), "Old Bazaar Gate", "Bitpazarska 5, Skopje");
        });
        FindAddressesActivity search = search();
        RecyclerView list = rows(search);
        // The Home place comes first without the clock icon, and the place used in a ride comes
        // second with it.
        assertEquals(2, list.getChildCount());
        assertTrue(texts(list.getChildAt(0)).contains("Ilindenska 1, Skopje"));
        assertFalse(isClock(list.getChildAt(0)));
        assertTrue(isClock(list.getChildAt(1)));
        click(search, R.id.txtEndTitle);
        // With the end field active, clicking the recent row fills endLocation with that place's
        // name and the latitude 42.0012 set by place().
        list.getChildAt(1).performClick();
        assertEquals("Old Bazaar Gate", search.endLocation.getName());
        assertEquals(42.0012, search.endLocation.getLatitude(), 1e-6);
        assertTrue(((EditText) search.findViewById(R.id.endAddressInput)).getText().toString().startsWith("Old Bazaar Gate"));
    }

    @Test
    public void pickOnMapOpensTheMapWithTheActiveFieldAndStart() { // H4
        FindAddressesActivity search = search();
        click(search, R.id.txtEndTitle);
        click(search, R.id.txtPickOnMap);
        Intent map = shadowOf(search).getNextStartedActivity();
        assertEquals(SelectLocationOnMapActivity.class.getName(), map.getComponent().getClassName());
        // FROM_LOCATION is false because the end field was made active. The default of true makes
        // a missing extra fail the check.
        assertFalse(map.getBooleanExtra("com.belmerio.passenger.EXTRA_FROM_LOCATION", true));
        assertEquals(search.startLocation, map.getParcelableExtra("com.belmerio.passenger.EXTRA_START_LOCATION"));
        assertEquals(OrderType.Share.getValue(), map.getIntExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", 0));
    }

    @Test
    public void confirmingBothAddressesLeadsFromTheMapToTheRidePreview() { // H5, G6
        FindAddressesActivity search = search();
        // Confirming with no end yet shows the set-locations error as a toast.
        click(search, R.id.btnConfirm);
        assertEquals(search.getString(R.string.error_please_set_locations), toast());
        type(search, R.id.endAddressInput, "bazaar");
        waitFor(() -> texts(rows(search)).contains("Old Bazaar Gate"));
        // The first autocomplete row is chosen. endLocation is waited for rather than read at
        // once, and its latitude must be 42.0012.
        rows(search).getChildAt(0).performClick();
        waitFor(() -> search.endLocation != null);
        assertEquals(42.0012, search.endLocation.getLatitude(), 1e-6);
        click(search, R.id.btnConfirm);
        // Confirming hands both points back to Main, which then opens the ride preview without
        // another tap. The preview must show both place names.
        Activity main = next(search);
        assertTrue(main instanceof MainActivity);
        Activity preview = next(main);
        assertTrue(preview instanceof RidePreviewActivity);
        String shown = texts(preview.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Old Bazaar Gate") && shown.contains("Macedonia Square"));
    }

    @Test
    public void theSelectMapOpensAtTheLastFix() { // I1
        // This fix differs from the shared LAT, LNG, so the camera target shows that the map
        // followed the device.
        deviceAt(42.0056, 21.4171);
        SelectLocationOnMapActivity select = Robolectric.buildActivity(SelectLocationOnMapActivity.class).setup().get();
        GoogleMap map = map(select);
        // Exact equality is used because the camera is expected to sit exactly on the fix given to
        // deviceAt.
        waitFor(() -> map.getCameraPosition().target.latitude == 42.0056);
        assertEquals(14f, map.getCameraPosition().zoom, 0);
        // lastLocation must hold the same fix the camera centred on.
        assertEquals(select.lastLocation.getLongitude(), map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void thePickerShowsTheAddressUnderThePinAndTellsWhenOffline() { // I2
        deviceAt(LAT, LNG);
        Activity main = loggedIn(null);
        waitFor(() -> findTaxi(main).getStartLocation() != null && findTaxi(main).getStartLocation().getName() != null);
        click(main, R.id.ivOpen);
        Activity picker = next(main);
        assertTrue(picker instanceof MapPickerActivity);
        waitFor(() -> texts(picker.getWindow().getDecorView()).contains("Macedonia Square"));
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The device goes offline before the camera move, so resolving the new centre shows the
        // network error and the address stays in its loading state.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, false));
        // The picker's first support fragment is the one whose map is moved.
        androidx.fragment.app.Fragment fragment = ((androidx.fragment.app.FragmentActivity) picker).getSupportFragmentManager().getFragments().get(0);
        GoogleMap map = map(fragment);
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(42.0012, 21.4365), 14f));
        waitFor(() -> texts(picker.getWindow().getDecorView()).contains(picker.getString(R.string.error_network_not_available)));
        assertTrue(texts(picker.getWindow().getDecorView()).contains(picker.getString(R.string.loading_address)));
        click(picker, R.id.btnChoose); // the point resolved before the move is not handed back
        assertNull(shadowOf(picker).getNextStartedActivity());
        // Choosing while the address is still loading returns nothing and repeats the loading text
        // as a toast.
        assertEquals(picker.getString(R.string.loading_address), toast());
        // Back online, the same camera move is made again so that the centre is resolved anew.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(42.0012, 21.4365), 14f));
        waitFor(() -> !texts(picker.getWindow().getDecorView()).contains(picker.getString(R.string.loading_address)));
        click(picker, R.id.btnChoose);
        // The chosen point goes back to Main as the start location with the camera's coordinates,
        // 42.0012 and 21.4365.
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        LocationModel start = back.getParcelableExtra("com.belmerio.passenger.EXTRA_START_LOCATION");
        assertEquals(42.0012, start.getLatitude(), 1e-6);
        assertEquals(21.4365, start.getLongitude(), 1e-6);
    }

    /**
     * Compares the resource id the drawable was created from, read through the Robolectric shadow,
     * with the time vector. A row with any other icon gives false.
     */
    private static boolean isClock(android.view.View row) {
        ImageView icon = row.findViewById(R.id.ivLocationPin);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_vector_time;
    }

    /**
     * Must run inside a Realm write transaction, as H3 calls it, because createObject writes to
     * the database.
     */
    private static void place(Realm realm, long id, int type, String name, String address) {
        SavedPlace place = realm.createObject(SavedPlace.class);
        place.setId(id);
        place.setPlaceType(type);
        place.setName(name);
        place.setAddress(address);
        place.setLatitude(type == AddressType.Home.getValue() ? 42.0056 : 42.0012);
        place.setLongitude(type == AddressType.Home.getValue() ? 21.4171 : 21.4365);
    }
}
