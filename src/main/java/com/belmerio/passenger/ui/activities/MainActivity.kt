package com.belmerio.passenger.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.listeners.MultiActionClickListener
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.material.snackbar.Snackbar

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

    /** Offers to install the downloaded update (MultiActionClickListener mode 4 completes it). */
    fun showUpdateSnackbar() {
        Snackbar.make(
            ActivityCompat.requireViewById(this, android.R.id.content),
            R.string.update_downloaded,
            Snackbar.LENGTH_INDEFINITE
        ).setAction(R.string.restart, MultiActionClickListener(this, 4)).show()
    }

    /** A flexible update finished downloading: offer to install it. */
    fun onUpdateDownloaded() = showUpdateSnackbar()
}
