/*
 * Lets a user ask for a password reset by phone number, then keeps a resend button locked while a
 * countdown runs. onCreate picks the country in the spinner from a stored dialing code or from the
 * mobile network's country, and fills in a stored phone number. resetPassword checks the input,
 * posts a ResetPasswordBody on the default EventBus and shows progress. The reply comes back to
 * onEvent as a ResetPasswordEvent, which either starts a 120-second countdown or brings back the
 * form with a toast. The seconds left are kept in the instance-state bundle when the activity is
 * recreated, and in shared preferences between onStop and onResume.
 */
package com.belmerio.passenger.ui.activities

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.EventBus

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import app.listeners.ActionClickListener
import app.listeners.CountryCodeSelectionListener2
import app.listeners.EventBusActivity
import app.listeners.MultiActionClickListener
import app.listeners.ResendCountDownTimer
import app.listeners.ViewClickListener
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.ResetPasswordBody
import databinding.ActivityForgotPasswordBinding
import com.google.i18n.phonenumbers.PhoneNumberUtil
import events.ResetPasswordEvent
import utils.GeoUtils
import java.util.Locale

class ForgotPasswordActivity : EventBusActivity(){

    lateinit var binding : ActivityForgotPasswordBinding

    /**
     * Indexed the same as the country_names array shown in the spinner, so onCreate turns a match
     * found in this array into a spinner position.
     */
    lateinit var countryCodes : Array<String>

    /**
     * Dialing code such as "+49"; while it is null, resetPassword shows a phone error instead of
     * sending.
     */
    @JvmField var countryCode : String? = null

    /**
     * Null means no countdown is running, which onResume checks before it starts one.
     */
    var timer : CountDownTimer? = null

    @JvmField var secondsLeft = -1

    lateinit var prefs: AppPreferences

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        countryCodes = resources.getStringArray(R.array.country_codes)

        prefs = AppPreferences(this)

        savedInstanceState?.let {

            // Present only after onSaveInstanceState, which writes secondsLeft under this key.
            val secondsLeft = savedInstanceState.getInt("com.belmerio.passenger.EXTRA_SECONDS_LEFT_AFTER_RESET_PASSWORD")

            // -1, the initial value, means no reset was sent yet: the form stays
            if (secondsLeft >= 0) startResendCountdown(secondsLeft)
        }

        val countries = resources.getStringArray(R.array.country_names)
        val spinnerAdapter = ArrayAdapter<String>(this, R.layout.item_spinner, countries)
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
        binding.spinnerCountry.adapter = spinnerAdapter


        // A stored dialing code takes precedence over the network country.
        if (!prefs.phoneCountryCode.isNullOrEmpty()){

            countryCode = prefs.phoneCountryCode

            var country : Int = -1

            val phoneCountryCode = prefs.phoneCountryCode!!

            for ((i, cc) in countryCodes.withIndex())
                // Compares dialing codes: libphonenumber gives 49 for region "DE", so that entry
                // matches a stored "+49".
                if ("+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(cc) == phoneCountryCode) {
                    country = i
                    break
                }

            binding.spinnerCountry.setSelection(country)

        }else{

            // With no stored code, falls back to the ISO country of the current mobile network,
            // uppercased to match the region entries.
            val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val country = tm.networkCountryIso

            if (country != null){

                val code = country.uppercase(Locale.ROOT)

                var countryPosition = -1

                for ((i, cc) in countryCodes.withIndex()){
                    if (cc.compareTo(code) == 0){
                        countryPosition = i
                        break
                    }
                }

                // Position 0 is already the spinner's default selection, so only later matches
                // change it.
                if (countryPosition > 0)
                    binding.spinnerCountry.setSelection(countryPosition)

            }
        }

        if (!prefs.phoneNumber.isNullOrEmpty())
            binding.etPhone.setText(prefs.phoneNumber)

        binding.spinnerCountry.onItemSelectedListener = CountryCodeSelectionListener2(this)

        binding.btnResetPassword.setOnClickListener(ViewClickListener(this, 1))

        binding.btnResendPassword.setOnClickListener(ActionClickListener(this, 1))

        binding.btnLogin.setOnClickListener(MultiActionClickListener(this, 2))

    }

    /**
     * Checks in order that the field is not empty, that the number is valid for the selected
     * dialing code, and that a network is available. Any failed check leaves the form up, with an
     * error on the field or a message.
     */
    fun resetPassword(){

        if (binding.etPhone.text.toString().isEmpty()){

            binding.etPhone.error = getString(R.string.error_field_required)

            binding.etPhone.requestFocus()

        }else{

            if (countryCode == null || !GeoUtils.isValidPhone(binding.etPhone.text.toString(), countryCode!!)) {

                binding.etPhone.error = GeoUtils.getPhoneError(this, binding.etPhone.text.toString(), countryCode)

                binding.etPhone.requestFocus()

            } else {

                if (GeoUtils.isNetworkAvailable(this)) {

                    // Drops any running countdown before a new request; on success, onEvent starts
                    // a fresh one.
                    timer?.cancel()

                    timer = null

                    binding.progressGroup.visibility = View.VISIBLE

                    binding.resetFormGroup.visibility = View.GONE

                    binding.resultGroup.visibility = View.GONE

                    val code = countryCode!!

                    val number = GeoUtils.getFullPhoneNumber(binding.etPhone, prefs)

                    // The outcome returns as a ResetPasswordEvent to onEvent, and the progress
                    // group stays visible until then.
                    EventBus.getDefault().post(ResetPasswordBody(code, number))

                } else {

                    val error = getString(R.string.error_network_not_available)

                    GeoUtils.showMessage(this, error)

                }

            }
        }

    }

    /**
     * A successful result starts the resend lockout. Error 1 means there is no account for the
     * phone, and -1 means the data failed to load. A null result or any other error is reported as
     * a server error. Every failure brings back the form.
     */
    @Subscribe
    fun onEvent(event : ResetPasswordEvent){

        if (event.result != null && event.result.isSuccess()) {

            // Marks in shared preferences that a reset was sent.
            val editor = prefs.prefs.edit()

            editor.putBoolean("password_reset", true)

            editor.apply()

            startResendCountdown(120)

        } else if (event.result != null && event.result.error == 1) {

            showResetForm()

            val toast = Toast.makeText(this, getString(R.string.error_no_account_for_phone), Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()

        } else if (event.result != null && event.result.error == -1) {

            showResetForm()

            val toast = Toast.makeText(this, getString(R.string.error_fail_to_load_data), Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()

        } else {

            showResetForm()

            val toast = Toast.makeText(this, getString(R.string.error_server_error), Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()

        }

    }

    fun showResetForm(){

        binding.resetFormGroup.visibility = View.VISIBLE

        binding.progressGroup.visibility = View.GONE

        binding.resultGroup.visibility = View.GONE

    }

    /**
     * Shows the result group with the resend button disabled and stores seconds in secondsLeft. It
     * then starts a ResendCountDownTimer of seconds * 1000 ms, so 45 gives 45000. Callers pass 120
     * on success, or a remaining count taken from the bundle or from preferences.
     */
    fun startResendCountdown(seconds : Int){

        binding.resetFormGroup.visibility = View.GONE

        binding.progressGroup.visibility = View.GONE

        binding.resultGroup.visibility = View.VISIBLE

        binding.btnResendPassword.isEnabled = false

        binding.btnResendPassword.setBackgroundResource(R.drawable.item_btn_disabled)

        binding.txtCounter.visibility = View.VISIBLE

        binding.txtCounter.text = String.format(getString(R.string.password_resend_message), "02:00")

        secondsLeft = seconds

        val millis = (seconds * 1000).toLong()

        try {

            // If starting the timer throws, the exception is swallowed and timer stays unassigned
            // while the result group remains shown.
            timer = ResendCountDownTimer(this, millis).start()

        }catch (exception : Exception){ }

    }

    override fun onResume() {
        super.onResume()

        // 0 (DEFAULT_INT) is both the default for a missing key and what onStop writes when
        // nothing is left, so only a non-zero count restarts the countdown. The timer == null
        // check stops a countdown already started in onCreate from being started twice.
        if (prefs.prefs.getInt("seconds_left_after_reset_password", DEFAULT_INT) != DEFAULT_INT &&
            timer == null)
            startResendCountdown(prefs.prefs.getInt("seconds_left_after_reset_password", DEFAULT_INT))

    }

    override fun onSaveInstanceState(outState : Bundle) {
        super.onSaveInstanceState(outState)

        // Read back in onCreate when the activity is recreated.
        outState.putInt("com.belmerio.passenger.EXTRA_SECONDS_LEFT_AFTER_RESET_PASSWORD", secondsLeft)
    }

    /**
     * Stops the timer while the screen is hidden and saves the remaining seconds under the key
     * that onResume reads.
     */
    override fun onStop() {
        super.onStop()

        timer?.cancel()

        // Clearing timer is what allows onResume to start a fresh countdown.
        timer = null

        var secondsToSave = secondsLeft

        // The initial value or a finished countdown leaves nothing to resume
        if (secondsToSave < 0 || secondsToSave == 120)
            secondsToSave = 0

        val editor = prefs.prefs.edit()

        editor.putInt("seconds_left_after_reset_password", secondsToSave)

        editor.apply()

    }

    companion object{
        /**
         * Default for the saved-seconds key, and the value that means there is no countdown to
         * resume.
         */
        const val DEFAULT_INT = 0
    }

}
