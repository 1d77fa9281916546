/*
 * Drives the account settings and the store's update and review prompts under Robolectric against
 * the test server. Most tests log in through settings or profile, act on the screens the settings
 * section opens, and then check three places: the toasts and field errors shown, the last request
 * body the server received, and the user record read back through the admin endpoint. Stored
 * preferences are read directly from the app's shared preferences file to check what the app kept
 * locally. The update and review tests swap Play's fake managers into Login, Main or its map
 * fragment before their lifecycle starts, so the checks the screens make then reach the fakes.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belmerio.passenger.ui.activities.ChangePasswordActivity;
import com.belmerio.passenger.ui.activities.ConfirmNumberActivity;
import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.belmerio.passenger.ui.activities.EditUserProfileActivity;
import com.belmerio.passenger.ui.activities.LoginActivity;
import com.belmerio.passenger.ui.activities.MainActivity;
import com.belmerio.passenger.ui.activities.SettingsActivity;
import com.belmerio.passenger.ui.activities.UserProfileActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import app.myplaces.FindTaxiFragment;
import entities.ActiveRide;
import io.realm.Realm;

/** Settings from Main's menu: password, profile, language, deleting the account. */
public class SettingsTest extends AppTest {

    /**
     * The app's own preferences file, read so that tests can check what it stored.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Reads the server's record of a user; its success flag is false once the account is gone.
     */
    private static JsonObject user(String userId) {
        return call("GET", "/admin/users?userId=" + userId, null);
    }

    /** Main after logging in, with the settings section open. */
    private static Activity settings(JsonObject account) {
        // Logs in with password secret1, which every account in this file is created with, and
        // opens settings from Main's menu.
        Activity main = logIn(account, "secret1");
        shadowOf(main).clickMenuItem(R.id.section_settings);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Dialog dialog(Activity screen, String tag) {
        // Dialogs here are DialogFragments found by tag, so the tag must match the one the screen
        // uses when it shows them.
        return ((DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static Activity profile(JsonObject account) {
        Activity main = settings(account);
        click(main, R.id.txtUserProfile);
        return next(main);
    }

    @Test
    public void u1_theCurrentPasswordIsCheckedBeforeTheNewOneIsSet() {
        JsonObject account = newAccount("secret1");
        Activity main = settings(account);
        click(main, R.id.txtChangePassword);
        Activity change = next(main);
        assertTrue(change instanceof ChangePasswordActivity);
        type(change, R.id.etCurrentPassword, "guess12");
        type(change, R.id.etNewPassword, "secret2");
        type(change, R.id.etConfirmPassword, "secret2");
        click(change, R.id.btnChangePassword);
        settle();
        // A wrong current password is shown as an error on that field, and the server keeps the
        // old password.
        assertEquals(change.getString(R.string.error_wrong_password),
                String.valueOf(((EditText) change.findViewById(R.id.etCurrentPassword)).getError()));
        assertEquals("secret1", user(account.get("userId").getAsString()).getAsJsonObject("user").get("password").getAsString());

        // The new password fields still hold secret2, so only the current one is retyped.
        type(change, R.id.etCurrentPassword, "secret1");
        click(change, R.id.btnChangePassword);
        settle();
        assertEquals(change.getString(R.string.password_changed), toast());
        assertTrue(change.isFinishing());
        // The request carries both passwords, and the server then stores the new one.
        JsonObject body = lastBody("/api/passenger/changePassword");
        assertEquals("secret1", body.get("currentPassword").getAsString());
        assertEquals("secret2", body.get("newPassword").getAsString());
        assertEquals("secret2", user(account.get("userId").getAsString()).getAsJsonObject("user").get("password").getAsString());
    }

    @Test
    public void u2_v1_theProfileRowShowsNamePhoneEmailAndPicture() {
        JsonObject account = newAccount("secret1");
        Activity profile = profile(account);
        assertTrue(profile instanceof UserProfileActivity);
        String shown = texts(profile.getWindow().getDecorView());
        JsonObject user = user(account.get("userId").getAsString()).getAsJsonObject("user");
        assertTrue(shown, shown.contains(account.get("email").getAsString()));
        assertTrue(shown, shown.contains(user.get("phoneNumber").getAsString()));
        // The phone is shown with the +389 country prefix.
        assertTrue(shown, shown.contains("+389"));
        // The toolbar shows the name the account was created with.
        assertEquals("Ana Petrova", String.valueOf(((UserProfileActivity) profile).binding.collapsingToolbar.getTitle()));
        assertTrue(((UserProfileActivity) profile).binding.ivPicture.getDrawable() != null);
        // Up goes back to the settings
        shadowOf(profile).clickMenuItem(android.R.id.home);
        Activity back = next(profile);
        // Back on Main, the settings section is still the one shown.
        assertTrue(texts(back.getWindow().getDecorView()).contains(back.getString(R.string.change_password)));
    }

    @Test
    public void v2_shareOpensAChooserWithTheReferralCode() {
        JsonObject account = newAccount("secret1");
        Activity profile = profile(account);
        // The referral code is read from the server, so the shared text must carry the server's
        // code.
        String code = user(account.get("userId").getAsString()).getAsJsonObject("user").get("referralCode").getAsString();
        click(profile, R.id.btnShare);
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(profile.getString(R.string.share_body_text, code), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void v3_v4_anEditWithANewPictureIsSavedAndAPhoneInUseRefused() throws Exception {
        String otherPhone = newPhone();
        // A second account takes otherPhone, so choosing that number in the edit must be refused.
        unconfirmedAccount("other." + System.nanoTime() + "@example.com", otherPhone);
        JsonObject account = newAccount("secret1");
        Activity profile = profile(account);
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        Activity edit = next(profile);
        assertTrue(edit instanceof EditUserProfileActivity);

        click(edit, R.id.imageBtnTakePhoto);
        Intent picker = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The content Uri is backed by a small 8 by 8 PNG, so the screen can decode the picked
        // picture into a bitmap.
        Uri photo = Uri.parse("content://media/external/images/media/11");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(edit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(((ImageView) edit.findViewById(R.id.imageViewAccountPicture)).getDrawable()
                instanceof BitmapDrawable);

        // The other account's number is refused with a toast, and nothing is saved.
        type(edit, R.id.etPhone, otherPhone);
        shadowOf(edit).clickMenuItem(R.id.action_save);
        settle();
        assertEquals(edit.getString(R.string.error_phone_number_already_in_use), toast());

        // A fresh number is accepted, and the saved edit carries the new name and the picture.
        String phone = newPhone();
        type(edit, R.id.etPhone, phone);
        type(edit, R.id.etFirstName, "Marta");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        settle();
        JsonObject body = lastBody("/api/passenger/editAccount");
        assertEquals(account.get("userId").getAsString(), body.get("userId").getAsString());
        assertEquals("Marta", body.get("firstName").getAsString());
        // The picture is sent in the body as a non-empty string.
        assertTrue(body.get("picture").getAsString().length() > 0);
        JsonObject user = user(account.get("userId").getAsString()).getAsJsonObject("user");
        assertEquals("Marta", user.get("firstName").getAsString());
        assertEquals(phone, user.get("phoneNumber").getAsString());
        // The picture URL the server stored is also the one kept locally.
        assertEquals(user.get("pictureUrl").getAsString(), prefs().getString("picture_url", ""));
        assertEquals("Marta", prefs().getString("firstName", ""));
        // the new phone is confirmed next
        assertTrue(next(edit) instanceof ConfirmNumberActivity);
    }

    @Test
    public void u3_macedonianIsStoredSentAndTheAppRestartsInIt() {
        JsonObject account = newAccount("secret1");
        Activity main = settings(account);
        click(main, R.id.txtLanguage);
        // The language dialog opens with English checked for a new account.
        Dialog dialog = dialog(main, "tag_language");
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbEnglish)).isChecked());
        dialog.findViewById(R.id.rbMacedonian).performClick();
        settle();
        // Choosing Macedonian stores mk locally, sends it to the server and updates the user
        // record there.
        assertEquals("mk", prefs().getString("language", ""));
        assertEquals("mk", lastBody("/api/passenger/changeLanguage").get("languageCode").getAsString());
        assertEquals("mk", user(account.get("userId").getAsString()).getAsJsonObject("user").get("languageCode").getAsString());
        Activity restarted = next(main);
        assertTrue(restarted instanceof DispatchActivity);
        // The restarted app resolves its resources in Macedonian.
        assertEquals("Јазик", restarted.getString(R.string.language));
        // the stored language is the one checked next time
        Activity main2 = next(restarted);
        shadowOf(main2).clickMenuItem(R.id.section_settings);
        shadowOf(Looper.getMainLooper()).idle();
        click(main2, R.id.txtLanguage);
        // Opening the dialog again checks Macedonian, read from the stored choice.
        assertTrue(((RadioButton) dialog(main2, "tag_language").findViewById(R.id.rbMacedonian)).isChecked());
    }

    @Test
    public void u4_deletingTheAccountAfterConfirmingReturnsToLogin() {
        JsonObject account = newAccount("secret1");
        Activity main = settings(account);
        // the row is hidden: its listener is driven directly
        assertEquals(View.GONE, main.findViewById(R.id.txtDeleteAccount).getVisibility());
        click(main, R.id.txtDeleteAccount);
        AlertDialog dialog = (AlertDialog) dialog(main, "tag_delete_account");
        // Confirms the delete dialog with its positive button.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(main.getString(R.string.successfully_deleted_account), toast());
        assertEquals(account.get("userId").getAsString(), lastBody("/api/passenger/deleteAccount").get("userId").getAsString());
        // The server no longer finds the user.
        assertFalse(user(account.get("userId").getAsString()).get("success").getAsBoolean());
        // The default of a question mark tells a missing key apart from the empty value written on
        // deletion.
        assertEquals("", prefs().getString("user_id", "?"));
        // Two screens on from Main the app reaches Login.
        assertTrue(next(next(main)) instanceof LoginActivity);
    }

    @Test
    public void aNewPasswordTooShortOrNotRepeatedIsNotSent() {
        // reached from the settings screen that the prompt after a password reset opens (G13)
        logIn(newAccount("secret1"), "secret1");
        Activity settings = start(SettingsActivity.class);
        click(settings, R.id.txtChangePassword);
        Activity change = next(settings);
        type(change, R.id.etCurrentPassword, "secret1");
        // Three characters are rejected on the new password field, while secret2 with seven is
        // accepted later.
        type(change, R.id.etNewPassword, "abc");
        type(change, R.id.etConfirmPassword, "abc");
        click(change, R.id.btnChangePassword);
        assertEquals(change.getString(R.string.error_password_to_small),
                String.valueOf(((EditText) change.findViewById(R.id.etNewPassword)).getError()));
        type(change, R.id.etNewPassword, "secret2");
        // Two different new passwords are rejected on the confirm field.
        type(change, R.id.etConfirmPassword, "secret3");
        click(change, R.id.btnChangePassword);
        assertEquals(change.getString(R.string.error_password_no_match),
                String.valueOf(((EditText) change.findViewById(R.id.etConfirmPassword)).getError()));
        settle();
        // Neither rejected attempt sent a changePassword request.
        assertEquals(0, sentBy(session(change).get("userId").getAsString(), "/api/passenger/changePassword").size());
    }

    @Test
    public void deletingAfterTheSessionEndedElsewhereGoesBackToTheStart() {
        JsonObject account = newAccount("secret1");
        Activity main = settings(account);
        // Logging out through the API ends the session, so the delete that follows is refused.
        call("POST", "/api/passenger/logout", session(main));
        click(main, R.id.txtDeleteAccount);
        ((AlertDialog) dialog(main, "tag_delete_account")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(main.getString(R.string.error_user_unauthorized), toast());
        // The account survives the refused delete, while the local token is cleared and the app
        // goes back to Login.
        assertTrue(user(account.get("userId").getAsString()).get("success").getAsBoolean());
        assertEquals("", prefs().getString("user_token", ""));
        assertTrue(next(next(main)) instanceof LoginActivity);
    }

    // ---- the store's part: updates and reviews, played by Play's fake managers

    private static FakeAppUpdateManager updateOffered(int priority) {
        // Stores the update priority the screen reads, then offers an update through the fake;
        // priority 4 leads to the immediate flow and 3 to the flexible one in the tests below.
        prefs().edit().putInt("update_priority", priority).commit();
        FakeAppUpdateManager updates = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        updates.setUpdateAvailable(2);
        return updates;
    }

    @Test
    public void a7_anUrgentUpdateStartsTheImmediateFlowAtLogin() {
        FakeAppUpdateManager updates = updateOffered(4);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        // The fake must be set before setup() runs onCreate, where the update check starts.
        controller.get().appUpdateManager = updates;
        LoginActivity login = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(updates.isImmediateFlowVisible());
        assertTrue(login.updateInProgress);
    }

    @Test
    public void a8_aFlexibleUpdateDownloadsAndInstallsFromTheSnackbarOnMain() {
        logIn(newAccount("secret1"), "secret1");
        FakeAppUpdateManager updates = updateOffered(3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller.get().appUpdateManager = updates;
        MainActivity main = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Priority 3 asks for confirmation first instead of starting the immediate flow.
        assertTrue(updates.isConfirmationDialogVisible());
        updates.userAcceptsUpdate();
        updates.downloadStarts();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting the download shows a toast, the only one this test expects.
        assertEquals(main.getString(R.string.downloading_new_app_version), toast());
        updates.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        View action = main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        // A finished download offers a restart through a snackbar action.
        assertEquals(main.getString(R.string.restart), String.valueOf(((TextView) action).getText()));
        action.performClick();
        assertTrue(updates.isInstallSplashScreenVisible());
        updates.installCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        // the listener is gone: a later state reaches no screen
        updates.downloadStarts();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first download toast was shown, so the later state change reached no screen.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The store's review sheet, counting how often the app launches it. */
    static class Reviews extends FakeReviewManager {
        /**
         * Number of times the review flow was launched through this fake.
         */
        int launched;

        Reviews() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
            launched++;
            return super.launchReviewFlow(activity, info);
        }
    }

    /** Main opened again, its map asking the store through [reviews]. */
    private static void mainWith(Reviews reviews) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Runs the pending fragment transaction so the map fragment exists before its field is
        // replaced.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        FindTaxiFragment map = (FindTaxiFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The field is private, so reflection puts the counting fake in place before start and
        // resume, where the review check can use it.
        java.lang.reflect.Field manager = FindTaxiFragment.class.getDeclaredField("reviewManager");
        manager.setAccessible(true);
        manager.set(map, reviews);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a9_afterThreeEndedRidesTheReviewIsAskedOnce() throws Exception {
        logIn(newAccount("secret1"), "secret1");
        Realm.getDefaultInstance().executeTransaction(realm -> {
            // Three stored rides in status 7 for the status 9 pushes to end.
            for (long id = 1; id <= 3; id++) {
                ActiveRide ride = realm.createObject(ActiveRide.class);
                ride.setOrderId(id);
                ride.setOrderStatus(7);
            }
        });
        Reviews reviews = new Reviews();
        // Two rides ended before Main opens, which is fewer than needed, so no review is asked.
        for (String id : new String[] {"1", "2"}) PushTest.push("type", "1", "orderId", id, "orderStatus", "9");
        mainWith(reviews);
        assertEquals(0, reviews.launched);
        PushTest.push("type", "1", "orderId", "3", "orderStatus", "9");
        // The same push for order 3 comes twice, but the count reaches 3 rather than 4, so a
        // repeated end is counted once.
        PushTest.push("type", "1", "orderId", "3", "orderStatus", "9");
        assertEquals(3, prefs().getInt("number_of_ended_orders", 0));
        mainWith(reviews);
        // At three the review is launched once and the count is reset to 0.
        assertEquals(1, reviews.launched);
        assertEquals(0, prefs().getInt("number_of_ended_orders", -1));
        mainWith(reviews);
        // With the count reset, a third opening of Main asks for no review.
        assertEquals(1, reviews.launched);
    }

    @Test
    public void aDownloadNamedByItsPathIsCopiedToTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo downloads = new android.content.pm.ResolveInfo(); // the device's documents provider of downloads
        downloads.providerInfo = new android.content.pm.ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.DocumentsContract.PROVIDER_INTERFACE), downloads);
        // A documents Uri of the downloads provider whose id starts with raw: followed by a file
        // path, backed here by three known bytes.
        Uri photo = android.provider.DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:/storage/emulated/0/Download/photo.jpg");
        shadowOf(context.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        String copy = app.analytics.MiscHelper.getFilePath(context, photo);
        // The returned path names a file holding the same three bytes.
        org.junit.Assert.assertArrayEquals(new byte[]{1, 2, 3}, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(copy)));
    }
}
