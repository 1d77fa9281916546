/*
 * Tests the promo codes section of the Main screen against the test server and the local Realm
 * store. known creates a code through the admin API under a unique name, redeem attaches it to an
 * account through the passenger API, and section logs in and opens the section. The tests then
 * read the list rows, the add dialog, the terms menu item and the stored PromoCode objects. One
 * test calls the add-code callback directly with an empty successful reply and checks the result
 * event it posts.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

import entities.PromoCode;
import io.realm.Realm;

/** The promo codes section: its list, adding a code, the terms, and the codes kept from login. */
public class PromoCodesTest extends AppTest {
    /**
     * An epoch time in milliseconds, formatted below as dd.MM.yyyy in the device's default time
     * zone to build the expected expiry line.
     */
    private static final long EXPIRES = 1_938_000_000_000L;

    /**
     * The extra arguments are key/value pairs for the promo JSON; the nanoTime suffix makes each
     * code unique, so codes from earlier runs on the same server never clash.
     */
    private static String known(String code, Object... more) {
        JsonObject promo = json(more);
        promo.addProperty("code", code + System.nanoTime());
        admin("promoCode", promo);
        return promo.get("code").getAsString();
    }

    private static void redeem(JsonObject account, String code) {
        // The account is copied so adding the code field leaves the caller's account JSON
        // unchanged for later logins.
        JsonObject body = account.deepCopy();
        body.addProperty("code", code);
        call("POST", "/api/passenger/addPromoCode", body);
    }

    private static Activity section(JsonObject account) {
        Activity main = logIn(account, "secret1");
        shadowOf(main).clickMenuItem(R.id.section_promo_codes);
        // Idling the main looper lets the section's fragment and list finish loading before the
        // caller reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void codesFromLoginShowWithValueCurrencyAndExpiry() {
        JsonObject account = newAccount("secret1");
        String code = known("spring", "value", 150, "expiresAt", EXPIRES);
        redeem(account, code);
        Activity main = section(account);
        String shown = texts(rows(main.findViewById(R.id.recyclerView)).get(0));
        // Each row shows the code in upper case followed by " ,", the value with two decimals and
        // the currency, MKD when none was given, and the expiry date; 150 becomes "Value: 150.00
        // MKD".
        assertEquals(code.toUpperCase() + " ,\nValue: 150.00 MKD\nExpires on " + new SimpleDateFormat("dd.MM.yyyy").format(EXPIRES) + "\n", shown);
        assertEquals(View.GONE, main.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void addingACodeKeepsTheDialogUntilTheServerAcceptsIt() {
        String code = known("ADD", "value", 20);
        Activity main = section(newAccount("secret1"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtEmpty).getVisibility());
        click(main, R.id.fabAddPromoCode);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etPromoCode);
        // Clicking OK with an empty field must only set the field error and keep the dialog open,
        // so the same dialog is checked below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.enter_promo_code), field.getError().toString());
        assertTrue(dialog.isShowing());

        field.setText("NOSUCHCODE");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getString(R.string.error_invalid_promo_code).equals(toast()));
        // The bad code still reached the server; the refusal comes from its reply, shown as a
        // toast.
        assertEquals("NOSUCHCODE", lastBody("/api/passenger/addPromoCode").get("code").getAsString());

        click(main, R.id.fabAddPromoCode);
        // The dialog is opened again and looked up anew, since the refused attempt may have closed
        // the first one.
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.etPromoCode)).setText(code);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(main.findViewById(R.id.recyclerView)).contains(code.toUpperCase() + " ,\nValue: 20.00 MKD"));
        assertEquals(View.GONE, main.findViewById(R.id.txtEmpty).getVisibility());
        // findFirst is enough because the new account's store holds only this one accepted code.
        assertEquals(code, Realm.getDefaultInstance().where(PromoCode.class).findFirst().getCode());
    }

    @Test
    public void termsOpenInAViewerOrSayThereIsNone() {
        Activity main = section(newAccount("secret1"));
        // With activity checks on, starting an activity that nothing resolves fails, so the first
        // click of the terms item can only end in the missing-browser toast.
        shadowOf(main.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.action_promo_code_terms);
        assertEquals(main.getString(R.string.error_browser_not_installed), toast());

        String terms = "http://docs.google.com/gview?embedded=true&url=http://www.rides.example/Terms/en-US/PromoCodeTermsEng.pdf";
        browserInstalled(terms);
        shadowOf(main).clickMenuItem(R.id.action_promo_code_terms);
        // Once browserInstalled has been given the terms URL, the same click starts an activity
        // whose data is exactly that viewer URL.
        assertEquals(terms, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginReplacesTheStoredCodesByTheServers() {
        JsonObject account = newAccount("secret1");
        String first = known("FIRST", "value", 5);
        String second = known("SECOND", "value", 7.5, "currency", "EUR");
        redeem(account, first);
        redeem(account, second);
        Realm realm = Realm.getDefaultInstance();
        // A code written straight into the store stands for one left behind by an earlier login;
        // the expected list below leaves it out, so login must replace the stored codes, not add
        // to them.
        realm.executeTransaction(r -> r.createObject(PromoCode.class).setCode("FROM-AN-EARLIER-SESSION"));
        logIn(account, "secret1");
        List<String> stored = realm.where(PromoCode.class).findAll().stream()
                .map(p -> p.getCode() + " " + p.getValue() + " " + p.getCurrency()).collect(Collectors.toList());
        // Codes are expected in the order they were redeemed; a value of 5 with no currency is
        // stored as 5.0 MKD, and 7.5 with EUR keeps its currency.
        assertEquals(List.of(first + " 5.0 MKD", second + " 7.5 EUR"), stored);
    }

    @Test
    public void anEmptySuccessfulReplyToAddingACodeStillPostsItsResult() {
        Posted posted = new Posted();
        com.belmerio.passenger.data.network.request.body.AddPromoCodeBody body = new com.belmerio.passenger.data.network.request.body.AddPromoCodeBody("t", "u", "SPRING");
        new app.callbacks.AddPromoCodeCallback(body, new app.callbacks.ApiEventHandler(org.robolectric.RuntimeEnvironment.getApplication()))
                .onResponse(api().addPromoCode(body), emptyReply());
        assertTrue(posted.has(v2.PromoCodeResultEvent.class));
    }
}
