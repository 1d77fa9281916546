package com.belmerio.passenger.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener

/**
 * The main screen of a logged-in passenger.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        const val initialValue = 0
    }

    lateinit var prefs: AppPreferences
    @JvmField
    var appUpdateManager: AppUpdateManager? = null
    @JvmField
    var installStateListener: InstallStateUpdatedListener? = null
    @JvmField
    var updatePriority = 0
    @JvmField
    var updateInProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        prefs = AppPreferences(this)
    }
}
