/*
 * Checks the login screen end to end. A new account logs in and lands on Main with its token, id,
 * store category and promo code stored. An empty email and a wrong password are reported, and each
 * of the three links starts its own screen.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.belmerio.passenger.ui.activities.ForgotPasswordActivity;
import com.belmerio.passenger.ui.activities.LoginActivity;
import com.belmerio.passenger.ui.activities.MainActivity;
import com.belmerio.passenger.ui.activities.SignUpActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import entities.PromoCode;
import io.realm.Realm;
import q2.StoreCategory;

/** Logging in with email or phone and password, and the links of the Login screen. */
public class LoginTest extends AppTest {

    private Activity login() {
        return launch();
    }

    @Test
    public void accountLogsInAndLandsOnMain() {
        // The admin data is created before the login, which must bring it into Realm: the Food
        // store category and the WELCOME code added to this account.
        admin("promoCode", json("code", "WELCOME", "value", 100));
        admin("storeCategory", json("nameMk", "Храна", "nameEn", "Food"));
        JsonObject account = newAccount("secret1");
        // deepCopy keeps the account object as it was when the code field is added for the request
        // body, because the same account is used to log in later.
        JsonObject add = account.deepCopy();
        add.addProperty("code", "WELCOME");
        call("POST", "/api/passenger/addPromoCode", add);
        String email = account.get("email").getAsString();
        Activity main = logIn(account, "secret1");
        assertTrue(main instanceof MainActivity);

        JsonObject body = lastBody("/api/passenger/login");
        assertEquals(email, body.get("email").getAsString());
        assertEquals("secret1", body.get("password").getAsString());
        // A non-empty token and user id in the default_app_prefs file show that the session was
        // saved.
        SharedPreferences prefs = main.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getString("user_token", "").length() > 0);
        assertTrue(prefs.getString("user_id", "").length() > 0);
        Realm realm = Realm.getDefaultInstance();
        assertNotNull(realm.where(StoreCategory.class).equalTo("nameEn", "Food").findFirst());
        assertEquals("WELCOME", realm.where(PromoCode.class).findFirst().getCode());
    }

    @Test
    public void emptyEmailShowsTheFieldError() {
        Activity login = login();
        // The request counts before and after the click must match, so an empty email is rejected
        // without asking the server.
        int sent = received("/api/passenger/login").size();
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.etEmail)).getError());
        assertEquals(sent, received("/api/passenger/login").size());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        String email = newAccount("secret1").get("email").getAsString();
        Activity login = login();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, "wrong");
        click(login, R.id.btnLogin);
        // The wrong-password error shows as a toast after the server replies, so the test waits
        // for it instead of checking once.
        waitFor(() -> login.getString(R.string.error_wrong_password).equals(toast()));
    }

    @Test
    public void linksOpenForgotPasswordSignUpAndThePolicy() {
        Activity login = login();
        click(login, R.id.txtForgotPassword);
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        click(login, R.id.txtSignUp);
        assertEquals(SignUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        browserInstalled(login.getString(R.string.privacy_policy_address));
        // The policy link is opened through a chooser, so the check is on ACTION_CHOOSER rather
        // than on the address itself.
        click(login, R.id.txtPrivacyPolicy);
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
