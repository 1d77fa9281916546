// Stand-in for the app-locale library Lingver (not served here): keeps the chosen locale and applies it to the app.
package com.yariksoffice.lingver

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.yariksoffice.lingver.store.LocaleStore
import java.util.Locale

class Lingver private constructor(private val store: LocaleStore) {

    val locale: Locale
        get() = store.getLocale()

    /** Stores the locale and applies it to the given context and to the application. */
    fun setLocale(context: Context, locale: Locale) {
        store.persistLocale(locale)
        apply(context, locale)
        apply(context.applicationContext, locale)
    }

    private fun apply(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    companion object {
        private var instance: Lingver? = null

        @JvmStatic
        fun getInstance(): Lingver = instance ?: throw IllegalStateException("Lingver should be initialized first")

        /** Applies the stored locale now and to every activity as it is created. */
        @JvmStatic
        fun init(application: Application, store: LocaleStore): Lingver {
            check(instance == null) { "Already initialized" }
            val lingver = Lingver(store)
            instance = lingver
            lingver.apply(application, store.getLocale())
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
                    lingver.apply(activity, store.getLocale())
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
            return lingver
        }
    }
}
