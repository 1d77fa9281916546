/*
 * Screen where a signed-in passenger enters a new phone number, with the country chosen from a
 * spinner, and then reacts to the server's answer, which arrives as EventBus events. onCreate
 * builds the views and the binding, preselects the country from an intent extra or the mobile
 * network, and hands the spinner and the button to listener objects that are given this activity.
 * A PhoneUpdateResultEvent does one of three things: it stores the normalized number and opens
 * ConfirmNumberActivity, it resets the session, or it records the failure in phoneNumberStatus.
 * Back and the up arrow both go through navigateToNextScreen, which reads stored preferences and
 * phoneNumberStatus to pick the next screen or to offer logout. The outcome of a logout is handled
 * as a LogoutResultEvent.
 */
package com.belmerio.passenger.ui.activities

import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit

import app.adapters2.CursorMapper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import app.databinding.UpdatePhoneBinding
import org.greenrobot.eventbus.Subscribe
import events.LogoutResultEvent
import app.events.PhoneUpdateResultEvent
import app.fragments.PlacesFragment
import app.listeners.CountryCodeSelectionListener
import app.listeners.DialogCancelListener3
import app.listeners.EventBusActivity
import app.listeners.MultiActionClickListener
import app.listeners.PhoneUpdateConfirmListener
import app.listeners.PhoneNumberStatus
import app.listeners.CommonHelpersKt.putStringPref
import app.transport.Logger
import app.prefs.AppPreferences
import androidx.viewbinding.ViewBindings

import com.belmerio.passenger.R
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.i18n.phonenumbers.PhoneNumberUtil

import java.util.Locale

class UpdatePhoneNumberActivity : EventBusActivity() {

    companion object {
        /**
         * Fallback spinner position for when no entry of country_codes matches. selectCountry
         * never calls setSelection with it, so the spinner stays on its initial item.
         */
        const val DEFAULT_INDEX = 0
    }

    lateinit var binding: UpdatePhoneBinding
    lateinit var countryCodes: Array<String>
    /**
     * Non-cancelable dialog built in onCreate. Both event handlers dismiss it, if it is showing,
     * before any of their branches run.
     */
    lateinit var progressDialog: Dialog
    lateinit var prefs: AppPreferences

    /**
     * Starts as NO_PHONE_NUMBER and is changed only by failed phone updates. For the three failure
     * states, navigateToNextScreen offers logout instead of moving on to confirmation.
     */
    var phoneNumberStatus = PhoneNumberStatus.NO_PHONE_NUMBER
    var phoneNumber: String? = null

    /** The region picked in the country spinner ("MK"), stored by CountryCodeSelectionListener. */
    @JvmField
    var countryCode: String? = null

    /** The dialling code of the picked region ("+389"), stored by CountryCodeSelectionListener. */
    @JvmField
    var phoneCountryCode: String? = null

    /**
     * Back never simply closes this screen: it always goes through navigateToNextScreen, and super
     * is not called.
     */
    override fun onBackPressed() {
        navigateToNextScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each view is looked up by ID and passed to the UpdatePhoneBinding constructor in the
        // order it takes them. The root view must be a ConstraintLayout, or the cast below throws.
        val view = layoutInflater.inflate(R.layout.activity_update_phone_number, null, false)
        // every view of the layout is required; the first missing one is reported
        fun missingView(id: Int) = NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id))
        val button = ViewBindings.findChildViewById<Button>(view, R.id.btnUpdatePhoneNumber)
                ?: throw missingView(R.id.btnUpdatePhoneNumber)
        val phoneInput = ViewBindings.findChildViewById<EditText>(view, R.id.etPhone)
                ?: throw missingView(R.id.etPhone)
        val spinner = ViewBindings.findChildViewById<Spinner>(view, R.id.spinnerCountry)
                ?: throw missingView(R.id.spinnerCountry)
        val countryTitle = ViewBindings.findChildViewById<TextView>(view, R.id.txtCountryTitle)
                ?: throw missingView(R.id.txtCountryTitle)
        val phoneCode = ViewBindings.findChildViewById<TextView>(view, R.id.txtPhoneCode)
                ?: throw missingView(R.id.txtPhoneCode)
        val phoneTitle = ViewBindings.findChildViewById<TextView>(view, R.id.txtPhoneTitle)
                ?: throw missingView(R.id.txtPhoneTitle)
        val title = ViewBindings.findChildViewById<TextView>(view, R.id.txtTitle)
                ?: throw missingView(R.id.txtTitle)
        val layout = view as ConstraintLayout
        binding = UpdatePhoneBinding(layout, button, phoneInput, spinner, countryTitle, phoneCode, phoneTitle, title)
        setContentView(layout)

        val supportActionBar = supportActionBar
        if (supportActionBar != null) supportActionBar.setDisplayHomeAsUpEnabled(true)

        // Searched by selectCountry, whose indexes are then used as spinner positions over
        // country_names. Both arrays must therefore list the regions in the same order.
        countryCodes = resources.getStringArray(R.array.country_codes)

        val progressDialogBuilder = AlertDialog.Builder(this)
        progressDialogBuilder.setView(View.inflate(this, R.layout.dialog_progress, null))
        progressDialogBuilder.setCancelable(false)
        progressDialog = progressDialogBuilder.create()

        prefs = AppPreferences(this)

        val adapter = ArrayAdapter(this, R.layout.item_spinner,
                resources.getStringArray(R.array.country_names))
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
        binding.spinnerCountry.adapter = adapter

        // A country passed in the intent wins. When that extra is null or empty, the network
        // country ISO is used instead, for example "mk", which selectCountry upper-cases. An empty
        // ISO matches nothing, so the default item stays selected.
        if (intent.getStringExtra("com.belmerio.passenger.EXTRA_COUNTRY_CODE").isNullOrEmpty()) {
            val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            selectCountry(telephonyManager.networkCountryIso)
        } else {
            selectCountry(intent.getStringExtra("com.belmerio.passenger.EXTRA_COUNTRY_CODE"))
        }
        binding.spinnerCountry.onItemSelectedListener = CountryCodeSelectionListener(this)
        binding.btnUpdatePhoneNumber.setOnClickListener(MultiActionClickListener(this, 6))
    }

    /**
     * Selects the first entry of countryCodes that exactly equals the upper-cased code; for
     * example, "mk" becomes "MK" and its index is selected. A null code, no match, or a match at
     * index 0 leaves the spinner untouched.
     */
    fun selectCountry(countryCode: String?) {
        var position = DEFAULT_INDEX
        if (countryCode != null) {
            val code = countryCode.toUpperCase(Locale.ROOT)
            for (i in countryCodes.indices) {
                if (countryCodes[i].compareTo(code) == 0) {
                    position = i
                    break
                }
            }
        }
        if (position > 0) binding.spinnerCountry.setSelection(position)
    }

    /**
     * Chooses the next screen from stored state, checked in this order. No user token opens login,
     * and no stored phone number offers logout. An unverified number goes to
     * ConfirmNumberActivity, unless the last update failed, in which case logout is offered. An
     * unapproved passenger opens login, and anyone else gets the main screen. This activity is not
     * finished on any path.
     */
    fun navigateToNextScreen() {
        if (prefs.userToken.isNullOrEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else if (prefs.phoneNumber.isNullOrEmpty()) {
            showLogoutDialog()
        } else if (!prefs.isPhoneVerified) {
            when (phoneNumberStatus) {
                PhoneNumberStatus.INVALID_PHONE_NUMBER,
                PhoneNumberStatus.PHONE_ALREADY_IN_USE,
                PhoneNumberStatus.PHONE_NOT_SAVED -> showLogoutDialog()

                else -> {
                    val intent = Intent(this, ConfirmNumberActivity::class.java)
                    // Carries the region picked in the spinner, not the dialling code.
                    intent.putExtra("com.belmerio.passenger.EXTRA_COUNTRY_CODE", countryCode)
                    startActivity(intent)
                }
            }
        } else if (!prefs.isPassengerApproved) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    /**
     * Offers logout; what the two buttons do lives in PhoneUpdateConfirmListener and
     * DialogCancelListener3.updatePhone. A LogoutResultEvent, when one arrives, is handled by the
     * second onEvent below.
     */
    fun showLogoutDialog() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this@UpdatePhoneNumberActivity,
                R.style.Theme_AppCompat_Light_Dialog_Alert)
        builder.setIcon(R.drawable.ic_vector_warning)
        builder.setTitle(getString(R.string.logout))
        builder.setMessage(getString(R.string.logout_message))
        builder.setPositiveButton(getString(R.string.ok), PhoneUpdateConfirmListener(this))
        builder.setNegativeButton(R.string.cancel, DialogCancelListener3.updatePhone)
        val dialog: Dialog = builder.create()
        dialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate takes the same route as back.
        if (item.itemId == android.R.id.home) {
            navigateToNextScreen()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showToastMessage(message: String) {
        val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        toast.show()
    }

    /**
     * Checks the update result in this order: success; then status 401 or 404 with error 1; then
     * 404 with error 2 or 3; then error -1 with any status. A null result fails every check and
     * lands in the final else as PHONE_NOT_SAVED.
     */
    @Subscribe
    fun onEvent(event: PhoneUpdateResultEvent) {
        Logger.log(event.toString())

        val dialog = progressDialog
        if (dialog.isShowing) dialog.dismiss()

        if (event.result?.isSuccess() == true) {
            // normalize the entered number; a 9 digit Macedonian number drops its leading zero
            var enteredNumber = binding.etPhone.text.toString().trim().replace(" ", "")
            // The Macedonian check reads the dialling code already stored in prefs, not the
            // phoneCountryCode field set through the spinner. Example: with "+389" stored, the
            // input "070 123 456" becomes "070123456", which is 9 characters starting with 0, so
            // "70123456" is kept.
            if (prefs.phoneCountryCode == "+389") {
                if (enteredNumber.length == 9 && enteredNumber.substring(0, 1) == "0") {
                    enteredNumber = enteredNumber.substring(1, 9)
                }
            }

            val phoneUtil = PhoneNumberUtil.getInstance()

            // Parsed with the spinner's region. The local countryCode then shadows that field and
            // holds the dialling code libphonenumber derives; for example, region "MK" gives
            // "+389".
            val parsedNumber = phoneUtil.parse(enteredNumber, countryCode)
            val countryCode = "+" + parsedNumber.countryCode

            // Both the number and the derived dialling code are written before
            // ConfirmNumberActivity is started.
            putStringPref(prefs.prefs, "phone_number", enteredNumber)
            prefs.prefs.edit {
                putString("phone_country_code", countryCode)
            }

            val intent = Intent(this@UpdatePhoneNumberActivity, ConfirmNumberActivity::class.java)
            // The this@ qualifier is needed to reach the region field past the local dialling
            // code.
            intent.putExtra("com.belmerio.passenger.EXTRA_COUNTRY_CODE", this@UpdatePhoneNumberActivity.countryCode)

            startActivity(intent)

        } else if (event.result?.getStatusCode() == 401 &&
                event.result?.getError() == 1) {

            showToastMessage(getString(R.string.error_user_unauthorized))

            //reset user saved preferences
            AppPreferences.resetPreferences(this@UpdatePhoneNumberActivity)
            // Clearing the task and starting a new one removes this screen and everything beneath
            // it, so back cannot return here after the reset.
            val intent = Intent(this@UpdatePhoneNumberActivity, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)

        } else if (event.result?.getStatusCode() == 404 &&
                event.result?.getError() == 1) {

            showToastMessage(getString(R.string.error_user_id_not_found))

            //reset user saved preferences
            AppPreferences.resetPreferences(this@UpdatePhoneNumberActivity)
            val intent = Intent(this@UpdatePhoneNumberActivity, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)

        } else if (event.result?.getStatusCode() == 404 &&
                event.result?.getError() == 2) {

            // Recorded so that a later back press offers logout instead of confirmation.
            phoneNumberStatus = PhoneNumberStatus.PHONE_ALREADY_IN_USE
            showToastMessage(getString(R.string.error_phone_already_in_use))

        } else if (event.result?.getStatusCode() == 404 &&
                event.result?.getError() == 3) {

            phoneNumberStatus = PhoneNumberStatus.INVALID_PHONE_NUMBER
            showToastMessage(getString(R.string.error_invalid_phone_number))

        } else if (event.result?.getError() == -1) {

            // Error -1 is checked after the status-specific branches, so a 404 or 401 with error 1
            // never reaches it.
            phoneNumberStatus = PhoneNumberStatus.PHONE_NOT_SAVED
            showToastMessage(getString(R.string.error_fail_to_save_data))

        } else {
            phoneNumberStatus = PhoneNumberStatus.PHONE_NOT_SAVED
            showToastMessage(getString(R.string.error_server_error))
        }
    }

    @Subscribe
    fun onEvent(event: LogoutResultEvent) {
        Logger.log(event.toString())

        val dialog = progressDialog
        if (dialog.isShowing) dialog.dismiss()

        if (event.result?.isSuccess() == true) {

            // Accounts with no stored sign_with value count as email sign-ins; only Gmail accounts
            // are also signed out of Google.
            if (prefs.prefs.getInt("sign_with", PlacesFragment.Email.value) == PlacesFragment.Gmail.value) {
                val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).run {
                    requestIdToken(getString(R.string.google_server_client_id))
                    requestServerAuthCode(getString(R.string.google_server_client_id), false)
                    requestEmail()
                    build()
                }
                val googleSignInClient = GoogleSignIn.getClient(this, signInOptions)
                // Sign-out finishes asynchronously, and the reset and navigation below do not wait
                // for it.
                googleSignInClient.signOut().addOnCompleteListener(CursorMapper.loginInstance as OnCompleteListener<Void>)
            }

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
            // as? gives null if the service is not a NotificationManager, and then nothing is
            // cancelled.
            notificationManager?.cancelAll()

            //reset user saved preferences
            AppPreferences.resetPreferences(this@UpdatePhoneNumberActivity)
            val intent = Intent(this@UpdatePhoneNumberActivity, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)

        } else if (event.result?.getStatusCode() == 401 &&
                event.result?.getError() == 1) {

            showToastMessage(getString(R.string.error_user_unauthorized))

            //reset user saved preferences
            AppPreferences.resetPreferences(this@UpdatePhoneNumberActivity)
            val intent = Intent(this@UpdatePhoneNumberActivity, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)

        } else if (event.result?.getStatusCode() == 404 &&
                event.result?.getError() == 1) {

            showToastMessage(getString(R.string.error_user_id_not_found))

            //reset user saved preferences
            AppPreferences.resetPreferences(this@UpdatePhoneNumberActivity)
            val intent = Intent(this@UpdatePhoneNumberActivity, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)

        } else if (event.result?.getError() == -1) {

            showToastMessage(getString(R.string.error_fail_to_logout))

        } else {
            showToastMessage(getString(R.string.error_server_error))
        }
    }
}
