/*
 * Sets up process-wide services at application start: the region settings singleton, the saved UI
 * language, remote configuration, the Realm database and an EventBus subscriber for API events.
 * Remote config is fetched asynchronously, and any exception thrown while starting it is only
 * logged, so startup continues.
 */
package com.belmerio.passenger.ui

import android.app.Application
import android.content.Context
import app.callbacks.ApiEventHandler
import config.RemoteConfigListener
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.yariksoffice.lingver.Lingver
import com.yariksoffice.lingver.store.PreferenceLocaleStore
import io.realm.Realm
import io.realm.RealmConfiguration
import network.RegionSettings
import app.prefs.AppPreferences
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class MyApplication : Application() {

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Init Realm database at application level
         */
        @JvmStatic
        fun initRealm(context: Context) {
            synchronized(Realm::class.java) {
                Realm.init(context)
            }
            // Clears any earlier default, so calling this again reapplies the same settings.
            Realm.removeDefaultConfiguration()
            Realm.setDefaultConfiguration(
                RealmConfiguration.Builder().apply {
                    schemaVersion(3L)
                    // When the stored schema differs from version 3, the database file is deleted
                    // and recreated instead of migrated, and local data is lost.
                    deleteRealmIfMigrationNeeded()
                }
                    .build()
            )
        }
    }

    override fun onCreate() {
        super.onCreate()

        // A RegionSettings already created elsewhere is reused.
        if (RegionSettings.instance == null) {
            RegionSettings.instance = RegionSettings(this)
        }


        val preferences = AppPreferences(this)
        val localeStore = PreferenceLocaleStore(
            this,
            Locale(preferences.language?.ifEmpty { null } ?: "en")
        )
        // Locale setup must run only once per process; a second run throws. English applies when
        // no language is saved.
        Lingver.init(this, localeStore)

        try {
            fetchRemoteConfig(preferences)
        } catch (e: Exception) {
            Timber.e("Remote config error " + e.localizedMessage)
        }

        // Realm is set up after the remote-config request starts, so it does not wait for that
        // fetch.
        initRealm(this)

        // The handler stays registered for the life of the process and is not unregistered here.
        EventBus.getDefault().register(ApiEventHandler(this))
    }

    fun fetchRemoteConfig(appPreferences: AppPreferences) {

        // FirebaseApp is initialized before getInstance so that Remote Config has an app to bind
        // to.
        FirebaseApp.initializeApp(this)

        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val settingsBuilder = FirebaseRemoteConfigSettings.Builder()
        // Fetched values are cached for 3600 s, so fetches within one hour reuse the last result.
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L)
        firebaseRemoteConfig.setConfigSettingsAsync(settingsBuilder.build())

        // The listener runs once fetch and activation finish, usually after onCreate has returned,
        // and it gets the preferences object.
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(RemoteConfigListener(firebaseRemoteConfig, appPreferences))
    }

}
