// Stand-in for the app-locale library Lingver (not served here): where the chosen locale is kept.
package com.yariksoffice.lingver.store

import java.util.Locale

interface LocaleStore {
    fun getLocale(): Locale
    fun persistLocale(locale: Locale)
}
