package com.belmerio.passenger.ui.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import app.adapters2.ActivityCallback
import app.callbacks.ActionDispatcher
import app.callbacks.ActionHandler
import app.listeners.MultiActionClickListener
import app.myplaces.AccountSettingsFragment
import app.myplaces.FindTaxiFragment
import app.myplaces.NotificationsFragment
import app.myplaces.OrderHistoryFragment
import app.myplaces.PromoCodesFragment
import app.myplaces.StoreFragment
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.firebase.messaging.FirebaseMessaging

/**
 * The main screen of a logged-in passenger: the map to order a ride, and the other sections
 * (history, promo codes, notifications, stores, settings) from its menu.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_SETTINGS_FRAGMENT = "com.belmerio.passenger.EXTRA_SETTINGS_FRAGMENT"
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
        updatePriority = prefs.updatePriority
        if (savedInstanceState == null) {
            // The map is handed the start and end a screen passes (Find addresses): with both it goes on to order.
            show(if (intent.getBooleanExtra(EXTRA_SETTINGS_FRAGMENT, false)) AccountSettingsFragment()
                else FindTaxiFragment().apply { arguments = intent.extras })
        }
        // The push token is sent to the server with the session.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(ActionDispatcher(this, 8) as OnCompleteListener<String>)
        val manager = appUpdateManager ?: AppUpdateManagerFactory.create(this).also { appUpdateManager = it }
        manager.appUpdateInfo.addOnSuccessListener { ActionHandler(this, 6).onSuccess(it) }
    }

    override fun onResume() {
        super.onResume()
        // An update that was already started goes on, or installs once downloaded.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { ActivityCallback(this, 0).onSuccess(it) }
    }

    private fun show(section: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, section).commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_sections, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val section = when (item.itemId) {
            R.id.section_map -> FindTaxiFragment()
            R.id.section_history -> OrderHistoryFragment()
            R.id.section_promo_codes -> PromoCodesFragment()
            R.id.section_notifications -> NotificationsFragment()
            R.id.section_stores -> StoreFragment()
            R.id.section_settings -> AccountSettingsFragment()
            else -> return super.onOptionsItemSelected(item)
        }
        show(section)
        return true
    }

    /**
     * The map asks for location through this activity: the user's answer goes back to the map. A
     * request that the system drops because another one is still open has no answer to pass on.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) return
        supportFragmentManager.fragments.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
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
