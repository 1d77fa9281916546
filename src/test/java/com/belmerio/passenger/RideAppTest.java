package com.belmerio.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import app.myplaces.FindTaxiFragment;

/** Shared steps of the ordering tests: a device fix, a logged-in passenger on Main, the maps drawn. */
public abstract class RideAppTest extends AppTest {
    /** Near Macedonia Square in Skopje (a named place of the server's data). */
    static final double LAT = 41.9963, LNG = 21.4312;

    /** The device has location on, permission granted and a last fix at (lat, lng). */
    static void deviceAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** A new passenger logs in from the app's start and lands on Main; features as the server's admin sets them. */
    static Activity loggedIn(JsonObject features) {
        return loggedIn(newAccount("secret1"), features);
    }

    static Activity loggedIn(JsonObject account, JsonObject features) {
        if (features != null) admin("user", json("userId", account.get("userId").getAsString(), "availableFeatures", features));
        return logIn(account, "secret1");
    }

    static JsonObject features(boolean byKm) {
        return json("privateByKm", byKm, "shareByKm", byKm, "taxiByKm", byKm, "taxiByBidding", true,
                "shareByBidding", true, "asap", false, "delivery", false);
    }

    static FindTaxiFragment findTaxi(Activity main) {
        return (FindTaxiFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The map a screen (or fragment) shows, from its SupportMapFragment. */
    static GoogleMap map(Fragment owner) {
        return map((SupportMapFragment) owner.getChildFragmentManager().findFragmentById(R.id.map));
    }

    static GoogleMap map(Activity screen) {
        return map((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map));
    }

    private static GoogleMap map(SupportMapFragment fragment) {
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }
}
