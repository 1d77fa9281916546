package com.belmerio.passenger.ui.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.PackageInfoCompat
import app.adapters2.ActivityCallback
import app.prefs.AppPreferences
import com.belmerio.passenger.data.network.request.body.LatestAppInfoBody
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import org.greenrobot.eventbus.EventBus

/**
 * The launcher: opens the first screen the session calls for and closes itself. Each start keeps
 * the push token (and sends it for a session) and reports the app and device version of a session.
 */
class DispatchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = AppPreferences(this)
        FirebaseMessaging.getInstance().token.addOnCompleteListener(ActivityCallback(this, 0) as OnCompleteListener<String>)
        if (prefs.userToken.isNotEmpty()) sendAppInfo(prefs)
        startActivity(nextScreen(prefs))
        finish()
    }

    private fun sendAppInfo(prefs: AppPreferences) {
        val info = packageManager.getPackageInfo(packageName, 0)
        EventBus.getDefault().post(
            LatestAppInfoBody(
                prefs.userToken, prefs.userId, Build.VERSION.RELEASE, "${Build.MANUFACTURER} ${Build.MODEL}",
                PackageInfoCompat.getLongVersionCode(info).toInt(), info.versionName
            )
        )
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
