// Stand-in for the app-locale library Lingver (not served here): keeps the chosen locale in shared preferences.
package com.yariksoffice.lingver.store

import android.content.Context
import java.util.Locale

class PreferenceLocaleStore(context: Context, private val defaultLocale: Locale) : LocaleStore {
    private val prefs = context.getSharedPreferences("lingver_preference", Context.MODE_PRIVATE)

    override fun getLocale(): Locale {
        val tag = prefs.getString("language_key", null) ?: return defaultLocale
        return Locale.forLanguageTag(tag)
    }

    override fun persistLocale(locale: Locale) {
        prefs.edit().putString("language_key", locale.toLanguageTag()).apply()
    }
}
