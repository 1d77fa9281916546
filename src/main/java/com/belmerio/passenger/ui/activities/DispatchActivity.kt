package com.belmerio.passenger.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.prefs.AppPreferences

/**
 * The launcher: opens the first screen the session calls for and closes itself.
 */
class DispatchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(nextScreen(AppPreferences(this)))
        finish()
    }

    /**
     * No session: Login; no phone: Update phone; phone not verified: Confirm number; account not
     * approved: Login; else the main map.
     */
    private fun nextScreen(prefs: AppPreferences): Intent = when {
        prefs.userToken.isEmpty() -> Intent(this, LoginActivity::class.java)
        prefs.phoneNumber.isNullOrEmpty() -> Intent(this, UpdatePhoneNumberActivity::class.java)
        !prefs.isPhoneVerified -> Intent(this, ConfirmNumberActivity::class.java)
            .putExtra("com.belmerio.passenger.EXTRA_COUNTRY_CODE", prefs.phoneCountryCode)
        !prefs.isPassengerApproved -> Intent(this, LoginActivity::class.java)
        else -> Intent(this, MainActivity::class.java)
    }
}
