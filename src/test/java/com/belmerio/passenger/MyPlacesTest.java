/*
 * Drives the My places screen in Robolectric against the server the app talks to, and checks each
 * change in three places: the rows the screen lists, the server's getMyPlaces reply and the
 * SavedPlace rows in Realm. Every test starts with main(), which logs a new account in and keeps
 * its session. serverPlace and serverPlaces read userId and token from that session, so they only
 * work after main() has run. Places come either from the server side through admin, or from the
 * editor screen, where choosePlace types a search and picks its first prediction and searchAndSave
 * takes My places through the stop and restart around that editor.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.data.network.model.LocationModel;
import com.belmerio.passenger.ui.activities.AddOrEditMyPLaceActivity;
import com.belmerio.passenger.ui.activities.MyPlacesActivity;
import com.belmerio.passenger.ui.activities.SelectLocationOnMapActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.order.model.MyPlace;
import entities.SavedPlace;
import io.realm.Realm;

/** My places: opened from the map, synced with the server, places added, edited and deleted by search. */
public class MyPlacesTest extends AppTest {
    /**
     * JSON of the logged-in session, set by main() and null before it, so serverPlace or
     * serverPlaces called first would throw a NullPointerException.
     */
    private JsonObject session;

    private Activity main() {
        // The password given to logIn must match the one the account was made with.
        Activity main = logIn(newAccount("secret1"), "secret1");
        session = session(main);
        return main;
    }

    /** My places as the map's My places button opens it, its sync with the server done. */
    private ActivityController<MyPlacesActivity> myPlaces(Activity main) {
        // Robolectric only records the intent the button starts. The screen is built from that
        // recorded intent, and setup() takes it through create, start and resume. The controller
        // is returned so tests can later stop, restart or recreate the screen.
        click(main, R.id.ivMyPlaces);
        ActivityController<MyPlacesActivity> places =
                Robolectric.buildActivity(MyPlacesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settle();
        return places;
    }

    /** A saved place of the user made on the server's side. */
    private long serverPlace(String id, String name, String address) {
        // The server returns the record with its own id, which the tests compare with the Realm
        // row's id and with the id the app sends to editMyPlace. placeType 1 is also what the add
        // flow sends and what the map intent carries.
        return admin("place", json("userId", session.get("userId").getAsString(), "placeType", 1, "placeId", id,
                "latitude", 42.0, "longitude", 21.4, "name", name, "address", address)).get("id").getAsLong();
    }

    private JsonArray serverPlaces() {
        // Token and userId go in the query string; tests read entry 0 of the places array as the
        // only or first place.
        return call("GET", "/api/passenger/getMyPlaces?token=" + session.get("token").getAsString()
                + "&userId=" + session.get("userId").getAsString(), null).getAsJsonArray("places");
    }

    private static String shown(Activity places) {
        // Going by the assertions, each text in the listed rows comes out as one line ending in a
        // newline, so an empty list gives "".
        return texts(places.findViewById(R.id.recyclerView));
    }

    /** Types in the place search of the editor and takes its first prediction. */
    private static void choosePlace(Activity editor, String text) {
        type(editor, R.id.etSearchPlace, text);
        ListView predictions = editor.findViewById(R.id.lvPredictions);
        // Predictions arrive asynchronously, so the click waits until the adapter has a row;
        // performItemClick with a null view picks position 0, the first prediction.
        waitFor(() -> predictions.getAdapter().getCount() > 0);
        predictions.performItemClick(null, 0, 0);
    }

    /** Chooses a place in the editor opened over My places; back on My places once it is saved. */
    private static void searchAndSave(ActivityController<MyPlacesActivity> places, Activity editor, String text) {
        // My places is paused and stopped first, as it would be while covered by the editor, so
        // restart and resume afterwards run the lifecycle of a real return. Waiting on isFinishing
        // means this only returns once the editor closes itself after saving; when the server
        // refuses, the editor stays open, so refusalsOfTheServer uses choosePlace alone.
        places.pause().stop();
        choosePlace(editor, text);
        waitFor(editor::isFinishing);
        places.restart().resume();
        settle();
    }

    /** The edit/delete popup of the first row. */
    private static View popup(Activity places) {
        ((RecyclerView) places.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.ivOptions).performClick();
        // The options click shows its dialog through the main looper, so it settles before the
        // dialog is looked up.
        settle();
        // The root view of the edit entry is the whole popup, so texts on it reads both the edit
        // and the delete entries.
        return ShadowDialog.getLatestDialog().findViewById(R.id.txtEditAddress).getRootView();
    }

    @Test
    public void mapOpensMyPlacesEmptyAtFirst() {
        MyPlacesActivity places = myPlaces(main()).get();
        // Reading the whole content view checks that the no_places text is the only text on
        // screen, not just that it is present.
        assertEquals(places.getString(R.string.no_places) + "\n", texts(places.findViewById(android.R.id.content)));
    }

    @Test
    public void homePlaceAddedBySearchIsListedAndOnTheServer() {
        ActivityController<MyPlacesActivity> places = myPlaces(main());
        click(places.get(), R.id.fabAddPlace);
        Activity editor = next(places.get());
        assertTrue(editor instanceof AddOrEditMyPLaceActivity);
        // The first prediction for "Macedonia Square" has placeId 1002, latitude 41.99615 and the
        // address listed below, as the assertions check.
        searchAndSave(places, editor, "Macedonia Square");

        assertEquals("Macedonia Square\nMakedonija 2, 1000 Skopje, North Macedonia\n", shown(places.get()));
        // The checks that follow are on the last body the server received at addMyPlace, that is,
        // on what the app sent.
        JsonObject sent = lastBody("/api/passenger/addMyPlace");
        assertEquals(1, sent.get("placeType").getAsInt());
        assertEquals("1002", sent.get("placeId").getAsString());
        assertEquals("Macedonia Square", sent.get("name").getAsString());
        assertEquals(41.99615, sent.get("latitude").getAsDouble(), 1e-6);
        SavedPlace stored = Realm.getDefaultInstance().where(SavedPlace.class).findFirst();
        // The Realm row carries the id the server gave the new place and is flagged as synced, so
        // the app stored the id from the server's reply.
        assertEquals(serverPlaces().get(0).getAsJsonObject().get("id").getAsLong(), stored.getId());
        assertTrue(stored.isSynced());
    }

    @Test
    public void editedPlaceChangesItsAddressOnBothSides() {
        Activity main = main();
        // The place exists on the server before My places opens, so the screen's first sync brings
        // it in; its server id is kept to check that editing keeps the same record.
        long id = serverPlace("1002", "Macedonia Square", "Makedonija 2, 1000 Skopje, North Macedonia");
        ActivityController<MyPlacesActivity> places = myPlaces(main);
        View popup = popup(places.get());
        // The popup of a place made with placeType 1 calls it the home address in both entries.
        assertEquals("Edit home address\nDelete home address\n", texts(popup));
        popup.findViewById(R.id.txtEditAddress).performClick();
        // Choosing "Old Bazaar" takes its first prediction, placeId 1003, named "Old Bazaar Gate".
        searchAndSave(places, next(places.get()), "Old Bazaar");

        assertEquals("Old Bazaar Gate\nBitpazarska 5, 1000 Skopje, North Macedonia\n", shown(places.get()));
        // The edit is sent for the same server id, and afterwards the list, the server and the
        // Realm row with that id all carry placeId 1003.
        assertEquals(id, lastBody("/api/passenger/editMyPlace").get("id").getAsLong());
        JsonObject onServer = serverPlaces().get(0).getAsJsonObject();
        assertEquals("1003", onServer.get("placeId").getAsString());
        assertEquals("Old Bazaar Gate", onServer.get("name").getAsString());
        assertEquals("1003", Realm.getDefaultInstance().where(SavedPlace.class).equalTo("id", id).findFirst().getPlaceId());
    }

    @Test
    public void pickOnMapOpensTheMapForThePlace() {
        Activity main = main();
        serverPlace("1002", "Macedonia Square", "Makedonija 2");
        ActivityController<MyPlacesActivity> places = myPlaces(main);
        popup(places.get()).findViewById(R.id.txtEditAddress).performClick();
        Activity editor = next(places.get());
        click(editor, R.id.btnPickOnMap);
        // The map screen is not launched; only the recorded intent and its extras are checked.
        Intent map = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectLocationOnMapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("com.belmerio.passenger.EXTRA_SAVE_PLACE", false));
        assertTrue(map.getBooleanExtra("com.belmerio.passenger.EXTRA_EDIT_MY_PLACE", false));
        // The type 1 and the parcelled MyPlace come from the place made on the server as
        // "Macedonia Square".
        assertEquals(1, map.getIntExtra("com.belmerio.passenger.EXTRA_PLACE_TYPE", 0));
        assertEquals("Macedonia Square", map.<MyPlace>getParcelableExtra("com.belmerio.passenger.EXTRA_MY_PLACE").name);
    }

    @Test
    public void deletedPlaceGoesOnBothSidesAlsoFromARecreatedPopup() {
        Activity main = main();
        serverPlace("1002", "Macedonia Square", "Makedonija 2");
        ActivityController<MyPlacesActivity> places = myPlaces(main);
        popup(places.get());
        // The popup comes back when the screen is recreated (as on rotation).
        places.recreate();
        // After recreate the latest dialog is the one the new activity shows, so the delete click
        // goes to a popup owned by the recreated screen.
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDeleteAddress).performClick();
        // Deleting runs asynchronously; the empty label turning visible marks its end.
        waitFor(() -> places.get().findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);

        assertEquals("", shown(places.get()));
        assertEquals(0, serverPlaces().size());
        assertEquals(0, Realm.getDefaultInstance().where(SavedPlace.class).findAll().size());
    }

    @Test
    public void refusalsOfTheServer() {
        Activity main = main();
        long id = serverPlace("1002", "Macedonia Square", "Makedonija 2");
        ActivityController<MyPlacesActivity> places = myPlaces(main);
        // Deleted meanwhile on another device: the server knows it no more, and it goes here too.
        JsonObject delete = session.deepCopy();
        // session is copied before the id is added because it is sent unchanged to logout further
        // down; the server's copy is then deleted directly, so the app's own delete names an id
        // the server no longer has.
        delete.addProperty("id", id);
        call("POST", "/api/passenger/deleteMyPlace", delete);
        popup(places.get()).findViewById(R.id.txtDeleteAddress).performClick();
        waitFor(() -> places.get().findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
        // The local row is removed even though the server had nothing left to delete.
        assertEquals(0, Realm.getDefaultInstance().where(SavedPlace.class).findAll().size());

        // An add the server refuses (session ended) keeps the editor open with the error.
        click(places.get(), R.id.fabAddPlace);
        Activity editor = next(places.get());
        // The session ends on the server after the editor is open, so the next addMyPlace goes out
        // with a token the server no longer accepts.
        call("POST", "/api/passenger/logout", session);
        choosePlace(editor, "Old Bazaar");
        // The wait ends when the latest toast is the server error message.
        waitFor(() -> editor.getString(R.string.error_server_error).equals(toast()));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void serverPlacesAppearOnceEachAfterSyncs() {
        Activity main = main();
        serverPlace("1002", "Macedonia Square", "Makedonija 2");
        serverPlace("1003", "Old Bazaar Gate", "Bitpazarska 5");
        // The first screen syncs once and is destroyed; the second screen syncs again.
        myPlaces(main).pause().stop().destroy();
        MyPlacesActivity places = myPlaces(main).get();

        // Each place shows once, in the order the server made them.
        assertEquals("Macedonia Square\nMakedonija 2\nOld Bazaar Gate\nBitpazarska 5\n", shown(places));
        // Two getMyPlaces requests came from this user, one per opening, yet Realm holds only two
        // rows, so the second sync added no copies.
        assertEquals(2, sentBy(session.get("userId").getAsString(), "/api/passenger/getMyPlaces").size());
        assertEquals(2, Realm.getDefaultInstance().where(SavedPlace.class).findAll().size());
        assertTrue(Realm.getDefaultInstance().where(SavedPlace.class).findFirst().isSynced());
    }

    @Test
    public void placeChosenForFindAddressesGoesBackInTheActiveField() {
        Activity main = main();
        serverPlace("1002", "Macedonia Square", "Makedonija 2");
        // The start location handed to the screen; it must come back unchanged in the result.
        LocationModel start = new LocationModel(0, "1001", 42.0056, 21.4171, "City Park Entrance", "Ilindenska 1");
        // With EXTRA_FROM_LOCATION false and a start location set, the tapped place fills the end
        // location, as the result below checks.
        Intent pick = new Intent(main, MyPlacesActivity.class)
                .putExtra(MyPlacesActivity.EXTRA_FROM_LOCATION, false).putExtra(MyPlacesActivity.EXTRA_START_LOCATION, start);
        MyPlacesActivity places = Robolectric.buildActivity(MyPlacesActivity.class, pick).setup().get();
        // The screen is built straight from this intent, so its result can be read from its
        // shadow.
        settle();
        ((RecyclerView) places.findViewById(R.id.recyclerView)).getChildAt(0).performClick();

        // Tapping a row finishes the screen with RESULT_OK, echoes the start location back equal,
        // and returns the tapped place, placeId 1002, as the end location.
        assertTrue(places.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        Intent result = shadowOf(places).getResultIntent();
        assertEquals(start, result.getParcelableExtra(MyPlacesActivity.EXTRA_START_LOCATION));
        LocationModel end = result.getParcelableExtra(MyPlacesActivity.EXTRA_END_LOCATION);
        assertEquals("Macedonia Square", end.getName());
        assertEquals("1002", end.getPlaceId());
    }

    @Test
    public void emptySuccessfulRepliesToEditAndDeleteStillPostTheirEvents() {
        // Posted is made before the callbacks run and is asked afterwards which events they
        // posted.
        Posted posted = new Posted();
        // The callbacks get a handler built on the Robolectric application, so they run without
        // any screen.
        app.callbacks.ApiEventHandler handler = new app.callbacks.ApiEventHandler(org.robolectric.RuntimeEnvironment.getApplication());
        com.belmerio.passenger.data.network.request.body.DeleteMyPlaceBody delete = new com.belmerio.passenger.data.network.request.body.DeleteMyPlaceBody("t", "u", 5);
        // onResponse is called directly with emptyReply() as the reply; api().deleteMyPlace only
        // supplies the call object for its first argument.
        new app.callbacks.DeleteMyPlaceCallback(delete, handler).onResponse(api().deleteMyPlace(delete), emptyReply());
        com.belmerio.passenger.data.network.request.body.EditMyPlaceBody edit = new com.belmerio.passenger.data.network.request.body.EditMyPlaceBody("t", "u", 5, 1, "p", 42, 21, "Home", "Makedonija 2");
        new app.callbacks.EditMyPlaceCallback(edit, handler).onResponse(api().editMyPlace(edit), emptyReply());
        // Both callbacks must post their events though the successful reply is empty.
        assertTrue(posted.has(events.DeleteMyPlaceEvent.class) && posted.has(v2.EditMyPlaceEvent.class));
    }
}
