package com.belmerio.passenger.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.listeners.EditorActionHandler
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.ChangePasswordBody
import org.greenrobot.eventbus.EventBus
import utils.GeoUtils

/**
 * Changes the password of the logged-in account: the current password and the new one, typed twice.
 */
class ChangePasswordActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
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
}
