// Stand-in for the Facebook SDK's UserDataStore (facebook-core 13): hashed user data kept in the default SharedPreferences.
package com.facebook.appevents

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Patterns
import com.facebook.FacebookSdk
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

object UserDataStore {
    private const val INTERNAL_USER_DATA_KEY = "com.facebook.appevents.UserDataStore.internalUserData"
    private var sharedPreferences: SharedPreferences? = null

    // Private in the library; public here for the app's copy of setInternalUd.
    val initialized = AtomicBoolean(false)
    val internalHashedUserData = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun initStore() {
        if (!initialized.get()) FacebookSdk.getExecutor().execute { initAndWait() }
    }

    @Synchronized
    private fun initAndWait() {
        if (initialized.get()) return
        val prefs = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext())
        sharedPreferences = prefs
        val stored = prefs.getString(INTERNAL_USER_DATA_KEY, "")
        if (!stored.isNullOrEmpty()) {
            val json = JSONObject(stored)
            json.keys().forEach { internalHashedUserData[it] = json.getString(it) }
        }
        initialized.set(true)
    }

    /** Private in the library: e-mail kept only if valid, phone digits only, gender "f" or "m", all lower case. */
    fun normalizeData(type: String, data: String): String {
        val value = data.trim().lowercase()
        return when (type) {
            "em" -> if (Patterns.EMAIL_ADDRESS.matcher(value).matches()) value else ""
            "ph" -> value.replace("[^0-9]".toRegex(), "")
            "ge" -> value.take(1).takeIf { it == "f" || it == "m" } ?: ""
            else -> value
        }
    }

    /** Private in the library. */
    fun writeDataIntoCache(key: String, value: String) {
        FacebookSdk.getExecutor().execute {
            if (!initialized.get()) initAndWait()
            sharedPreferences?.edit()?.putString(key, value)?.apply()
        }
    }
}
