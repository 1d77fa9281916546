package com.belmerio.passenger.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.content.Intent
import androidx.core.app.ActivityCompat
import app.listeners.EditorActionHandler
import app.listeners.EventBusActivity
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.ChangePasswordBody
import events.ChangePasswordEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import utils.GeoUtils

/**
 * Changes the password of the logged-in account: the current password and the new one, typed twice.
 */
class ChangePasswordActivity : EventBusActivity() {

    companion object {
        private const val MIN_PASSWORD_LENGTH = 6
    }

    private lateinit var prefs: AppPreferences
    private lateinit var currentPasswordInput: EditText
    private lateinit var newPasswordInput: EditText
    private lateinit var confirmPasswordInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        prefs = AppPreferences(this)
        currentPasswordInput = ActivityCompat.requireViewById(this, R.id.etCurrentPassword)
        newPasswordInput = ActivityCompat.requireViewById(this, R.id.etNewPassword)
        confirmPasswordInput = ActivityCompat.requireViewById(this, R.id.etConfirmPassword)

        confirmPasswordInput.setOnEditorActionListener(EditorActionHandler(this, 0))
        ActivityCompat.requireViewById<View>(this, R.id.btnChangePassword).setOnClickListener { changePassword() }
    }

    /** Checks the form and posts the change to the server. */
    fun changePassword() {
        val currentPassword = currentPasswordInput.text.toString()
        val newPassword = newPasswordInput.text.toString()
        when {
            currentPassword.isEmpty() -> showError(currentPasswordInput, R.string.error_field_required)
            newPassword.length < MIN_PASSWORD_LENGTH -> showError(newPasswordInput, R.string.error_password_to_small)
            newPassword != confirmPasswordInput.text.toString() ->
                showError(confirmPasswordInput, R.string.error_password_no_match)
            !GeoUtils.isNetworkAvailable(this) ->
                GeoUtils.showToast(this, getString(R.string.error_network_not_available))
            else -> EventBus.getDefault().post(
                ChangePasswordBody(prefs.userToken, prefs.userId, currentPassword, newPassword)
            )
        }
    }

    private fun showError(input: EditText, message: Int) {
        input.error = getString(message)
        input.requestFocus()
    }

    /**
     * The server's answer: a changed password closes the screen; a wrong current password is shown
     * on its field; an unknown or signed-out session goes back to the start.
     */
    @Subscribe
    fun onEvent(event: ChangePasswordEvent) {
        val result = event.results
        when {
            result != null && result.isSuccess -> {
                GeoUtils.showToast(this, getString(R.string.password_changed))
                finish()
            }
            result != null && result.statusCode == 404 && result.error == 2 ->
                showError(currentPasswordInput, R.string.error_wrong_password)
            result != null && (result.statusCode == 401 || result.statusCode == 404) && result.error == 1 -> {
                GeoUtils.showToast(this, getString(
                    if (result.statusCode == 401) R.string.error_user_unauthorized else R.string.error_user_id_not_found))
                AppPreferences.resetPreferences(this)
                startActivity(Intent(this, DispatchActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            result != null && result.error == -1 -> GeoUtils.showToast(this, getString(R.string.error_fail_to_save_data))
            else -> GeoUtils.showToast(this, getString(R.string.error_server_error))
        }
    }
}
