/*
 * Runs Google and Facebook sign-in under Robolectric by feeding login results to the login screen
 * through receiveResult, then checks the body each login sends and the session stored in
 * "default_app_prefs". The Google test installs a Geocoder shadow so the last known fix resolves
 * to country "GH", and it clears the static ApiEventHandler.geocodingService before and after. A
 * new account has no phone and lands on Update phone, and leaving that screen asks to log out. The
 * last test checks that hashed user data gains a new key when another key is already held.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.belmerio.passenger.ui.activities.LoginActivity;
import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.belmerio.passenger.ui.activities.UpdatePhoneNumberActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import app.callbacks.ApiEventHandler;

/** Google and Facebook sign-in through their stand-ins; leaving Update phone by logging out. */
public class SocialLoginTest extends AppTest {

    /** The device's geocoder: every place lies in Ghana. */
    @Implements(Geocoder.class)
    public static class GhanaGeocoder {
        /**
         * Replaces Geocoder.getFromLocation in tests naming this shadow: it ignores the
         * coordinates and maxResults and always returns one English address with country code
         * "GH".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode("GH");
            return List.of(address);
        }
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE);
    }

    @Test
    @Config(shadows = GhanaGeocoder.class)
    public void googleAccountLogsInFromGhanaAndLogsOutFromUpdatePhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location accra = new Location(LocationManager.GPS_PROVIDER);
        accra.setLatitude(5.6037);
        accra.setLongitude(-0.187);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, accra);
        // Cleared first, so the assertion below shows that the start-up fix sets it.
        ApiEventHandler.geocodingService = null;
        Activity login = next(start(DispatchActivity.class));
        // the fix at start picks the reverse-geocoding server of its country
        waitFor(() -> "GH".equals(prefs().getString("country_from_last_known_location", null)));
        assertNotNull(ApiEventHandler.geocodingService);

        click(login, R.id.btnGoogle);
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", chooser.getAction());
        String email = "ana." + System.nanoTime() + "@example.com";
        // The result carries a GoogleSignInAccount under "googleSignInAccount", and its id token,
        // email, names and photo URL must reappear in the loginOrSignUpWithGmail body.
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount",
                new GoogleSignInAccount("google-id-token", email, "Ana", "Ilievska", Uri.parse("https://photos.example/ana.jpg"))));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        JsonObject body = lastBody("/api/passenger/loginOrSignUpWithGmail");
        assertEquals("google-id-token", body.get("gmailAccessToken").getAsString());
        assertEquals(email, body.get("email").getAsString());
        assertEquals("Ilievska", body.get("lastName").getAsString());
        assertEquals("https://photos.example/ana.jpg", body.get("pictureUrl").getAsString());
        assertEquals(prefs().getString("firebase_registration_id", "?"), body.get("registrationId").getAsString());
        assertEquals(5.6037, body.get("latitude").getAsDouble(), 1e-9);
        // After a Google login, sign_with is expected to hold 2.
        assertEquals(2, prefs().getInt("sign_with", 0));

        // a new account has no phone yet: leaving Update phone asks to log out
        Activity update = next(next(login));
        assertTrue(update instanceof UpdatePhoneNumberActivity);
        // The session is captured before logout because logout empties user_token, as checked
        // below.
        JsonObject session = json("token", prefs().getString("user_token", ""), "userId", prefs().getString("user_id", ""));
        update.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(update.getString(R.string.logout_message)));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        assertEquals(session, lastBody("/api/passenger/logout"));
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals("", prefs().getString("user_token", ""));
        assertTrue(next(next(update)) instanceof LoginActivity);
        // Reset again so the static service set by this test does not carry over into other tests.
        ApiEventHandler.geocodingService = null;
    }

    @Test
    public void facebookAccountLogsIn() {
        String token = "fb-token-" + System.nanoTime(), email = "elena." + System.nanoTime() + "@example.com";
        // Registers a Facebook user under this token and id on the server, so a login with the
        // same token resolves to this profile.
        admin("facebookUser", json("accessToken", token, "id", "1001", "firstName", "Elena", "lastName", "Stojanova",
                "email", email, "pictureUrl", "https://graph.example/elena.jpg"));
        Activity login = next(start(DispatchActivity.class));
        click(login, R.id.btnFacebook);
        Intent dialog = shadowOf(login).getNextStartedActivity();
        // The Facebook login asks for public_profile and email, in that order.
        assertEquals(List.of("public_profile", "email"), dialog.getStringArrayListExtra("permissions"));
        shadowOf(login).receiveResult(dialog, Activity.RESULT_OK,
                new Intent().putExtra("access_token", token).putExtra("user_id", "1001"));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        JsonObject body = lastBody("/api/passenger/loginOrSignUpWithFacebook");
        assertEquals(token, body.get("fbAccessToken").getAsString());
        assertEquals("Elena", body.get("firstName").getAsString());
        assertEquals(email, body.get("email").getAsString());
        assertEquals("https://graph.example/elena.jpg", body.get("pictureUrl").getAsString());
        assertTrue(prefs().getString("user_token", "").length() > 0);
        assertTrue(next(next(login)) instanceof UpdatePhoneNumberActivity);
    }

    @Test
    public void userDataOfSeveralKeysIsKeptWhenOneIsAlreadyHeld() {
        // The first call holds only "em", and the second passes "em" again plus "ph"; "ph" must
        // still be stored, so a key that is already held must not cause the whole map to be
        // dropped.
        app.analytics.UserDataLogger.setUserData(java.util.Map.of("em", "ana@example.com"));
        java.util.Map<String, String> both = new java.util.LinkedHashMap<>();
        both.put("em", "ana@example.com");
        both.put("ph", "+389 70 123 456");
        app.analytics.UserDataLogger.setUserData(both);
        assertTrue(com.facebook.appevents.UserDataStore.INSTANCE.getInternalHashedUserData().containsKey("ph"));
    }
}
