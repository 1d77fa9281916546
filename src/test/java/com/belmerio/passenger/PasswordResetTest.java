/*
 * Drives the forgot-password screen end to end against the test server and checks what it sends,
 * stores and shows. forgotPassword reaches the screen through the dispatch and login screens,
 * waits for the default country code, then submits a phone number. The first test then checks the
 * request body, the SMS the server holds, the stored flag and the resend countdown on the main
 * looper's fake clock. The other tests cover a number with no account and a recreate before any
 * reset.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.belmerio.passenger.ui.activities.ForgotPasswordActivity;
import com.belmerio.passenger.ui.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Forgot password: the new password goes to the phone, and resending waits two minutes. */
public class PasswordResetTest extends AppTest {

    /**
     * Goes dispatch, then login, then the forgot screen, and returns that screen right after the
     * reset button is clicked, so callers must wait for the reply themselves.
     */
    private static Activity forgotPassword(String phone) {
        Activity login = next(start(DispatchActivity.class));
        click(login, R.id.txtForgotPassword);
        Activity forgot = next(login);
        // North Macedonia, the first country, is chosen
        waitFor(() -> "+389".contentEquals(((TextView) forgot.findViewById(R.id.countryCodeText)).getText()));
        type(forgot, R.id.etPhone, phone);
        click(forgot, R.id.btnResetPassword);
        return forgot;
    }

    @Test
    public void resetSendsANewPasswordToThePhoneAndCountsDownToResend() {
        String phone = newPhone();
        // The nanoTime suffix keeps the e-mail unique on the shared server, so the account is
        // created fresh in every run.
        unconfirmedAccount("forgot." + System.nanoTime() + "@example.com", phone);
        Activity forgot = forgotPassword(phone);
        waitFor(() -> forgot.findViewById(R.id.resultGroup).getVisibility() == View.VISIBLE);
        assertEquals(json("countryCode", "+389", "phoneNumber", phone), lastBody("/api/passenger/resetPassword"));
        // The server's SMS log is keyed by country code digits without the plus, followed by the
        // phone, so "+389" and 070123456 are looked up as 389070123456.
        assertTrue(call("GET", "/admin/sms?phone=389" + phone, null).has("password"));
        // The screen records a finished reset in the app's private preferences, so the flag must
        // read true here even though it defaults to false.
        assertTrue(forgot.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE).getBoolean("password_reset", false));

        TextView counter = forgot.findViewById(R.id.txtCounter);
        View resend = forgot.findViewById(R.id.btnResendPassword);
        assertFalse(resend.isEnabled());
        // Idle time moves the fake clock: after 10 s the counter reads 01:49, and after 111 s more
        // (121 s in all) the two-minute wait is over, so resend is enabled and the counter hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(String.format(forgot.getString(R.string.password_resend_message), "01:49"), counter.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(111));
        assertTrue(resend.isEnabled());
        assertEquals(View.GONE, counter.getVisibility());

        click(forgot, R.id.btnLogin);
        assertTrue(next(forgot) instanceof LoginActivity);
    }

    @Test
    public void aPhoneWithoutAccountIsRefused() {
        // A fresh number has no account, so the server refuses it and the form must stay visible.
        Activity forgot = forgotPassword(newPhone());
        waitFor(() -> forgot.getString(R.string.error_no_account_for_phone).equals(toast()));
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.resetFormGroup).getVisibility());
    }

    @Test
    public void turningTheScreenBeforeAnyResetKeepsTheForm() {
        // recreate() rebuilds the activity as a rotation does, with no reset made before it.
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().recreate().get();
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.resetFormGroup).getVisibility());
        assertTrue(forgot.findViewById(R.id.btnResetPassword).isEnabled());
    }
}
