package com.belmerio.passenger.ui

import android.app.Application
import android.content.Context
import app.adapters2.ActivityCallback
import app.adapters2.CursorMapper
import callbacks.FetchContinuation
import config.RemoteConfigListener
import h8.c_2
import io.realm.a_2
import io.realm.b0_2
import io.realm.i0_2
import network.RegionSettings
import app.prefs.AppPreferences
import java.util.Locale
import s6.m_2

class MyApplication : Application() {

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Init Realm database at application level
         */
        @JvmStatic
        fun initRealm(context: Context) {
            // Setup runs under class and instance locks so concurrent callers do not interleave.
            synchronized(b0_2::class.java) {
                b0_2.Y(context, "")
            }
            synchronized(b0_2.C) {
                b0_2.D = null
            }
            b0_2.Z(
                i0_2.a_2(a_2.y).apply {
                    // Schema version is fixed at 3 here.
                    c = 3L
                    d = true
                }
                    .a()
            )
        }
    }

    override fun onCreate() {
        super.onCreate()

        if (RegionSettings.instance == null) {
            RegionSettings.instance = RegionSettings(this)
        }


        val preferences = AppPreferences(this)
        val localeStore = wa.b_2(
            this,
            Locale(preferences.getLanguage() ?: "en"),
            null,
            4
        )
        // Locale setup must run only once per process; a second run throws.
        check(va.a_2.e == null) { "Already initialized" }
        val updateDelegate = k3.c_2()
        val localeManager = va.a_2(localeStore, updateDelegate, null)
        registerActivityLifecycleCallbacks(va.d_2(va.b_2(localeManager)))
        registerComponentCallbacks(va.e(va.c_2(localeManager, this)))
        // If the store asks for it, the manager's locale wins over the stored one, falling back to
        // English when no language is saved.
        val locale = if (localeStore.a()) localeManager.a else localeStore.d()
        localeStore.b(locale)
        updateDelegate.a(this, locale)
        va.a_2.e = localeManager

        // Remote config failures are logged and swallowed so startup always goes on to database
        // setup.
        try {
            fetchRemoteConfig(preferences)
        } catch (e: Exception) {
            yc.a_2.b("Remote config error " + e.localizedMessage)
        }

        initRealm(this)

    }

    fun fetchRemoteConfig(appPreferences: AppPreferences) {

        c_2.e(this)

        val firebaseApp = c_2.b()
        firebaseApp.a()
        val firebaseRemoteConfig = (firebaseApp.d.a(u9.f_2::class.java) as u9.f_2).c()

        val settingsBuilder = u9.c_2.b_2()
        // Fetch results are cached for 3600 seconds (one hour) before a new fetch is allowed.
        settingsBuilder.a = 3600L
        val configSettings = u9.c_2(settingsBuilder, null)

        m_2.c(
            firebaseRemoteConfig.b,
            u9.a_2(firebaseRemoteConfig, configSettings)
        )

        val fetchHandler = firebaseRemoteConfig.f
        // The stored minimum interval is used when set, otherwise the library default.
        val minimumFetchInterval = fetchHandler.g.a.getLong(
            "minimum_fetch_interval_in_seconds",
            com.google.firebase.remoteconfig.internal.a_2.i
        )

        fetchHandler.e.b()
            .h(
                fetchHandler.c,
                FetchContinuation(
                    fetchHandler,
                    minimumFetchInterval
                )
            )
            .q(CursorMapper.stringInstance)
            .p(
                firebaseRemoteConfig.b,
                ActivityCallback(
                    firebaseRemoteConfig,
                    11
                )
            )
            .c(RemoteConfigListener(firebaseRemoteConfig, appPreferences))
    }

}
