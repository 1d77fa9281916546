/*
 * Confirms the stored phone number and reacts to phone-verification and logout results that arrive
 * as EventBus events. onCreate builds a blocking progress dialog, shows the saved number and
 * attaches the submit, change-number and referral-field listeners. Logout starts from the options
 * menu: after a connectivity check it shows the dialog and posts a LogoutRequestEvent. The
 * matching LogoutResultEvent, like VerifyPhoneResultEvent, dismisses the dialog. It then either
 * clears preferences and restarts the app at DispatchActivity, or shows an error toast so the user
 * stays on this screen.
 */
package com.belmerio.passenger.ui.activities

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.EventBus

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.UserBody
import com.belmerio.passenger.services.SyncDataService
import app.listeners.ActionClickListener
import app.listeners.EventBusActivity
import app.listeners.ReferralCodeTouchListener
import app.listeners.ViewClickListener
import databinding.ActivityConfirmNumberBinding
import events.LogoutRequestEvent
import events.LogoutResultEvent
import events.VerifyPhoneResultEvent
import app.prefs.AppPreferences

class ConfirmNumberActivity : EventBusActivity() {

    lateinit var binding: ActivityConfirmNumberBinding
    /**
     * Created once in onCreate and not cancelable, so it stays up until a result handler dismisses
     * it.
     */
    lateinit var progressDialog: Dialog
    lateinit var prefs: AppPreferences

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityConfirmNumberBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The dialog is built before the phone-number check so it exists on both branches; the
        // event handlers touch it unconditionally, and an uninitialised lateinit would throw
        // there.
        val dialogBuilder = AlertDialog.Builder(this)
        val view = View.inflate(this, R.layout.dialog_progress, null)
        dialogBuilder.setView(view)
        dialogBuilder.setCancelable(false)
        progressDialog = dialogBuilder.create()

        prefs = AppPreferences(this)
        val phoneNumber = prefs.phoneNumber
        // With no stored number, the update screen is launched but this activity is not finished.
        // The number text and the click and touch listeners are then never set.
        if (phoneNumber.isNullOrEmpty()) {
            startActivity(Intent(this, UpdatePhoneNumberActivity::class.java))
        } else {
            // The format string gets two arguments in order: the country code, then the number.
            binding.txtPhoneNumber.text = String.format(
                getString(R.string.phone_s_s), prefs.phoneCountryCode, prefs.phoneNumber
            )
            // Both click listeners receive this activity and DEFAULT_FLAG, which is 0.
            binding.btnSubmit.setOnClickListener(ViewClickListener(this, DEFAULT_FLAG))
            binding.btnChangeNumber.setOnClickListener(ActionClickListener(this, DEFAULT_FLAG))
            binding.etReferralCode.setOnTouchListener(ReferralCodeTouchListener(this))
        }

        val referralCode = prefs.referralCode
        // Both branches hide the referral field and its title. The only difference is that a
        // stored referral code is preloaded into the field's text.
        if (referralCode.isNullOrEmpty()) {
            binding.etReferralCode.visibility = View.GONE
            binding.txtPhoneTitle.visibility = View.GONE
        } else {
            binding.etReferralCode.setText(referralCode)
            binding.txtPhoneTitle.visibility = View.GONE
            binding.etReferralCode.visibility = View.GONE

        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.logout, menu)
        // The menu is inflated first and the base class's result is returned, so whether the menu
        // is shown follows the superclass.
        return super.onCreateOptionsMenu(menu)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The logout item is reported as handled, returning true, even when offline. Every other
        // item falls through to the superclass.
        return if (item.itemId == R.id.action_logout) {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when there is no default network, which takes the offline
            // branch.
            val info = cm.activeNetworkInfo
            if (info != null && info.isConnected) {
                // The dialog is shown before the request is posted, so the later LogoutResultEvent
                // has something to dismiss.
                progressDialog.show()
                EventBus.getDefault().post(
                    LogoutRequestEvent(
                        UserBody(prefs.userToken, prefs.userId)
                    )
                )
            } else {
                val message = getString(R.string.error_network_not_available)
                val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
                // Every toast in this class is centred vertically with zero offsets.
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                toast.show()
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    @Subscribe
    fun onEvent(event: VerifyPhoneResultEvent) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // The branches are tested in order and each one needs non-null results. A null results
        // object, or any status and error pair not listed, ends in the generic server-error toast.
        // On success the referral code from the event and the verified flag are written through
        // two separate editors, each applied asynchronously.
        if (event.results != null && event.results.isSuccess) {
            val referralEditor = prefs.prefs.edit()
            referralEditor.putString("referral_code", event.referralCode)
            referralEditor.apply()
            val editor = prefs.prefs.edit()
            editor.putBoolean("phone_verified", true)
            editor.apply()
            val intent = Intent(this, DispatchActivity::class.java)
            // NEW_TASK together with CLEAR_TASK discards the current task, including this
            // activity, so Back cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)
            // Sync work is started only on success, after the navigation has been issued. The
            // order sync gets false as its second argument.
            SyncDataService.startOrderSync(this, false)
            SyncDataService.startRegionSync(this)
        } else if (event.results != null && event.results.statusCode == 401 && event.results.error == 1) { // unauthorized user
            val message = getString(R.string.error_user_unauthorized)
            val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val intent = Intent(this, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)
        } else if (event.results != null && event.results.statusCode == 404 && event.results.error == 1) { // not found user
            val message = getString(R.string.error_user_id_not_found)
            val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val intent = Intent(this, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)
        } else if (event.results != null && event.results.statusCode == 404 && event.results.error == 2) { // not found verification code (wrong confirmation code)
            val message = getString(R.string.error_wrong_confirmation_code)
            val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else if (event.results != null && event.results.error == -1) {
            val message = getString(R.string.error_fail_to_save_data)
            val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else { // connection error or other error
            val message = getString(R.string.error_server_error)
            val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        }
    }

    @Subscribe
    fun onEvent(event: LogoutResultEvent) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // A successful logout clears preferences silently, with no toast, then restarts at
        // DispatchActivity with a cleared task.
        if (event.results != null && event.results.isSuccess) {
            AppPreferences.resetPreferences(this)
            val intent = Intent(this, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)
        } else if (event.results != null && event.results.statusCode == 401 && event.results.error == 1) { // unauthorized user
            val message = getString(R.string.error_user_unauthorized)
            val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val intent = Intent(this, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)
        } else if (event.results != null && event.results.statusCode == 404 && event.results.error == 1) { // not found user
            val message = getString(R.string.error_user_id_not_found)
            val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val intent = Intent(this, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)
        } else if (event.results != null && event.results.error == -1) {
            val message = getString(R.string.error_fail_to_logout)
            val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else { // connection error or other error
            val message = getString(R.string.error_server_error)
            val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        }
    }

    /**
     * Back moves the whole task to the background and finishes every activity in this affinity,
     * instead of returning to a previous screen. The superclass is not called, and any exception
     * is swallowed.
     */
    public override fun onBackPressed() {
        try {
            moveTaskToBack(true)
            this.finishAffinity()
        } catch (ex: Exception) {}
    }
}
