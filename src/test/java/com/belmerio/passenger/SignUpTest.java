/*
 * Drives the passenger app's sign-up flow under Robolectric, using the AppTest helpers to start at
 * DispatchActivity, step through screens with next(), fill forms, and check both the UI and the
 * JSON bodies recorded for each API path. The main test walks sign-up with a gallery photo and the
 * last known GPS fix, then phone entry, SMS code confirmation, and the follow-up regions, push
 * token and app info calls. The other tests check refusals (empty field, used email, short or
 * taken number, wrong code), the location prompt, the camera rationale and recreation of the phone
 * screen. State is shared through the "default_app_prefs" preferences, the default Realm and the
 * default EventBus, and emails built from System.nanoTime() keep accounts apart.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmerio.passenger.ui.activities.ConfirmNumberActivity;
import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.belmerio.passenger.ui.activities.MainActivity;
import com.belmerio.passenger.ui.activities.UpdatePhoneNumberActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import entities.ActiveRide;
import entities.Region;
import events.OrderChangedEvent;
import io.realm.Realm;

/** A new user signs up, sets and confirms the phone number; the refusals on the way. */
public class SignUpTest extends AppTest {

    /**
     * Reads the private preferences file in which the app's session shows up, so tests can check
     * user_token, user_id, phone_verified and firebase_registration_id.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Dispatch forwards to the login screen, whose Sign up link opens the sign-up screen, and that
     * screen is returned.
     */
    private static Activity signUpScreen() {
        Activity login = next(start(DispatchActivity.class));
        click(login, R.id.txtSignUp);
        return next(login);
    }

    /**
     * Fills every field with fixed valid values (matching passwords, a four-digit PIN) so a test
     * varies only the email, then triggers the toolbar save action.
     */
    private static void fill(Activity signUp, String email) {
        type(signUp, R.id.etFirstName, "Marija");
        type(signUp, R.id.etLastName, "Trajkovska");
        type(signUp, R.id.etEmail, email);
        type(signUp, R.id.etPassword, "secret1");
        type(signUp, R.id.etConfirmPassword, "secret1");
        type(signUp, R.id.etPinNumber, "4321");
        shadowOf(signUp).clickMenuItem(R.id.action_save);
    }

    @Test
    public void newUserSignsUpWithPhotoAndLocationConfirmsThePhoneAndLandsOnMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the screen opens, so it can read the fix and open
        // the picker.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.9981);
        here.setLongitude(21.4254);
        // The shadowed manager returns this fix as the last known GPS location; the sign-up body
        // must later carry exactly these coordinates, within 1e-9.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity signUp = signUpScreen();

        // the photo, picked from the gallery
        click(signUp, R.id.imgBtnAddPicture);
        // getNextStartedActivity also removes the picker intent from the started queue, so later
        // peeks see only the next screen.
        Intent picker = shadowOf(signUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 all-black RGB PNG is encoded in memory and registered under the content URI, so
        // the activity can decode a real image when it opens the returned URI.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(signUp).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        // After the result, the picture view shows and the "add photo" hint becomes INVISIBLE, not
        // GONE.
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.ivPicture).getVisibility());
        assertEquals(View.INVISIBLE, signUp.findViewById(R.id.txtAddPhoto).getVisibility());

        String email = "marija." + System.nanoTime() + "@example.com";
        fill(signUp, email);
        // Saving runs asynchronously, so the wait ends only when a successor screen has been
        // started; peekNextStartedActivity leaves it in the queue.
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        JsonObject body = lastBody("/api/passenger/signUp");
        assertEquals(email, body.get("email").getAsString());
        assertEquals("Trajkovska", body.get("lastName").getAsString());
        assertEquals(41.9981, body.get("latitude").getAsDouble(), 1e-9);
        assertEquals(21.4254, body.get("longitude").getAsDouble(), 1e-9);
        // The picture travels in the body as a string, checked only for being non-empty.
        assertTrue(body.get("picture").getAsString().length() > 0);

        Activity update = next(signUp);
        assertTrue(update instanceof UpdatePhoneNumberActivity);
        // North Macedonia, the first country, is chosen
        waitFor(() -> "+389".contentEquals(((TextView) update.findViewById(R.id.txtPhoneCode)).getText()));
        String phone = newPhone();
        type(update, R.id.etPhone, phone);
        click(update, R.id.btnUpdatePhoneNumber);
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        // The update carries the session stored by the sign-up (token, userId), the chosen country
        // code and the number without it.
        assertEquals(json("token", prefs().getString("user_token", ""), "userId", prefs().getString("user_id", ""),
                "countryCode", "+389", "phoneNumber", phone), lastBody("/api/passenger/updatePhoneNumber"));

        // the code the phone received
        Activity confirm = next(update);
        // The server's admin endpoint returns the code it sent, looked up by the number written as
        // "389" plus the local number, with no plus sign.
        String code = call("GET", "/admin/sms?phone=389" + phone, null).get("code").getAsString();
        type(confirm, R.id.codeEditText, code);
        click(confirm, R.id.btnSubmit);
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // One screen lies between confirmation and MainActivity, hence two next() calls.
        assertTrue(next(next(confirm)) instanceof MainActivity);

        JsonObject user = call("GET", "/admin/users?email=" + email, null).getAsJsonObject("user");
        assertTrue(user.get("phoneVerified").getAsBoolean());
        assertTrue(user.get("pictureUrl").getAsString().contains("/pictures/"));
        // the regions of the server, stored once each
        JsonArray regions = call("GET", "/api/passenger/getRegions?token=" + user.get("token").getAsString()
                + "&userId=" + user.get("userId").getAsString(), null).getAsJsonArray("regions");
        // Regions are saved to the default Realm in the background; waiting until the count equals
        // the server's list, then comparing name sets, shows each region is stored once.
        waitFor(() -> Realm.getDefaultInstance().where(Region.class).findAll().size() == regions.size());
        Set<String> names = new java.util.HashSet<>();
        regions.forEach(r -> names.add(r.getAsJsonObject().get("name").getAsString()));
        assertEquals(names, Realm.getDefaultInstance().where(Region.class).findAll().stream().map(Region::getName).collect(Collectors.toSet()));
        // the push token and the app's version, reported for the session
        String pushToken = prefs().getString("firebase_registration_id", "");
        // The wait polls until the last updateRegId body carries the push id held in prefs.
        waitFor(() -> pushToken.equals(lastBody("/api/passenger/updateRegId").get("registrationId").getAsString()));
        JsonObject appInfo = lastBody("/api/passenger/sendLatestAppInfo");
        assertEquals(user.get("userId").getAsString(), appInfo.get("userId").getAsString());
        // The app info body must carry versionName "1.0" and versionCode 1 along with the
        // session's userId.
        assertEquals("1.0", appInfo.get("versionName").getAsString());
        assertEquals(1, appInfo.get("versionCode").getAsInt());
    }

    @Test
    public void emptyFieldAndEmailInUseAreRefused() {
        // The new account's email is reused below to provoke the email-in-use refusal.
        String used = newAccount("secret1").get("email").getAsString();
        Activity signUp = signUpScreen();
        // Counting sign-up requests before saving the empty form shows the local check stops the
        // request, because the count must stay unchanged.
        int sent = received("/api/passenger/signUp").size();
        shadowOf(signUp).clickMenuItem(R.id.action_save);
        // Saving an empty form puts the required-field error on the first name.
        assertEquals(signUp.getString(R.string.error_field_required), ((EditText) signUp.findViewById(R.id.etFirstName)).getError());
        assertEquals(sent, received("/api/passenger/signUp").size());
        fill(signUp, used);
        // The in-use refusal comes back from the server as a toast, hence the wait.
        waitFor(() -> signUp.getString(R.string.error_email_already_in_use).equals(toast()));
    }

    @Test
    public void invalidAndTakenNumbersAreRefused() {
        String email = "nophone." + System.nanoTime() + "@example.com";
        // An account without a phone is created straight through the API, and a second,
        // unconfirmed account takes the number the test will try.
        call("POST", "/api/passenger/signUp", json("firstName", "Ivan", "lastName", "Petrov", "email", email, "password", "secret1"));
        String taken = newPhone();
        unconfirmedAccount("other." + System.nanoTime() + "@example.com", taken);
        Activity login = next(start(DispatchActivity.class));
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, "secret1");
        click(login, R.id.btnLogin);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // After login, one screen lies between the login screen and Update phone.
        Activity update = next(next(login));
        waitFor(() -> "+389".contentEquals(((TextView) update.findViewById(R.id.txtPhoneCode)).getText()));
        // "123" is refused locally with a field error, so no wait is needed; the taken number
        // passes that check and is refused by the server with a toast.
        type(update, R.id.etPhone, "123");
        click(update, R.id.btnUpdatePhoneNumber);
        assertEquals(update.getString(R.string.error_invalid_phone_number), ((EditText) update.findViewById(R.id.etPhone)).getError());
        type(update, R.id.etPhone, taken);
        click(update, R.id.btnUpdatePhoneNumber);
        waitFor(() -> update.getString(R.string.error_phone_already_in_use).equals(toast()));
    }

    @Test
    public void locationAllowedWhenAskedGoesWithTheSignUp() {
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.9981);
        here.setLongitude(21.4254);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity signUp = signUpScreen();
        // Opening sign-up without the location permission asks for it with request code 1.
        assertEquals(1, shadowOf(signUp).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is delivered by hand: the shadow grants the permission, the callback gets
        // result 0 (PackageManager.PERMISSION_GRANTED), and idling the main looper lets the screen
        // read the fix before the form is saved.
        signUp.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        fill(signUp, "located." + System.nanoTime() + "@example.com");
        settle();
        assertEquals(41.9981, lastBody("/api/passenger/signUp").get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void cameraRationaleSpeaksOfTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // With the CAMERA rationale forced on, tapping the picture button must show the camera
        // message somewhere in the window; the collected texts double as the failure message.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Activity signUp = signUpScreen();
        click(signUp, R.id.imgBtnAddPicture);
        String shown = texts(signUp.getWindow().getDecorView());
        assertTrue(shown, shown.contains(signUp.getString(R.string.enable_camera_message)));
    }

    @Test
    public void phoneScreenTurns() {
        // setup() followed by recreate() rebuilds the phone screen, and the country code must
        // still read +389 afterwards.
        Activity update = org.robolectric.Robolectric.buildActivity(UpdatePhoneNumberActivity.class).setup().recreate().get();
        assertEquals("+389", ((TextView) update.findViewById(R.id.txtPhoneCode)).getText().toString());
    }

    /** Collects the orders the app asks the server for again. */
    public static class OrderRequests {
        final List<Long> orderIds = new ArrayList<>();

        @Subscribe
        public void onEvent(OrderChangedEvent event) {
            orderIds.add(event.getOrderId());
        }
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneSyncsStoredOrders() {
        // an account whose number is set but not confirmed yet logs in
        String email = "unconfirmed." + System.nanoTime() + "@example.com", phone = newPhone();
        unconfirmedAccount(email, phone);
        // An account whose number is set but unconfirmed lands straight on ConfirmNumberActivity
        // after login.
        Activity confirm = logIn(json("email", email), "secret1");
        assertTrue(confirm instanceof ConfirmNumberActivity);

        // empty, then wrong
        click(confirm, R.id.btnSubmit);
        assertEquals(confirm.getString(R.string.error_field_required), ((EditText) confirm.findViewById(R.id.codeEditText)).getError());
        type(confirm, R.id.codeEditText, "0000");
        click(confirm, R.id.btnSubmit);
        waitFor(() -> confirm.getString(R.string.error_wrong_confirmation_code).equals(toast()));
        // The wrong code is still sent to the server, exactly as typed.
        assertEquals("0000", lastBody("/api/passenger/verifyPhoneNumber").get("confirmationCode").getAsString());

        // change number opens Update phone with the country
        click(confirm, R.id.btnChangeNumber);
        Intent change = shadowOf(confirm).getNextStartedActivity();
        assertEquals(UpdatePhoneNumberActivity.class.getName(), change.getComponent().getClassName());
        // Change number passes the current country code to Update phone in this extra.
        assertEquals("+389", change.getStringExtra("com.belmerio.passenger.EXTRA_COUNTRY_CODE"));

        // the info icon of the referral field (which the screen keeps hidden) explains the code
        View referral = confirm.findViewById(R.id.etReferralCode);
        // The field is hidden, so it is made visible and laid out 400 by 60; an ACTION_UP at x
        // 395, y 30 lands 5 px from its right edge, on the icon, and must open a dialog with the
        // referral text.
        referral.setVisibility(View.VISIBLE);
        referral.layout(0, 0, 400, 60);
        referral.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 395, 30, 0));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(confirm.getString(R.string.referral_code_optional)));

        // orders stored on the device are asked for again once the phone is confirmed
        Realm.getDefaultInstance().executeTransaction(realm -> realm.createObject(ActiveRide.class).setOrderId(4242));
        OrderRequests requests = new OrderRequests();
        EventBus.getDefault().register(requests);
        type(confirm, R.id.codeEditText, call("GET", "/admin/sms?phone=389" + phone, null).get("code").getAsString());
        click(confirm, R.id.btnSubmit);
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals(List.of(4242L), requests.orderIds);
        // Confirmation stores phone_verified as true.
        assertTrue(prefs().getBoolean("phone_verified", false));
    }
}
