/*
 * Stores hashed user data in the app events UserDataStore and forwards events to an
 * AppEventsLoggerImpl only when automatic event logging is enabled. setUserData normalizes and
 * hashes each value, keeps up to five comma-joined hashes per key, then writes the whole map as
 * JSON to the store's cache. Failures go to CrashShieldHandler instead of being thrown.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLoggerImpl
import com.facebook.appevents.UserDataStore
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

class UserDataLogger(@JvmField val logger: AppEventsLoggerImpl) {
    companion object {
        @JvmStatic
        fun setUserData(map: Map<*, *>?) {
            // When the shield marks the store as crashing, nothing is read or written.
            if (CrashShieldHandler.isObjectCrashing(UserDataStore::class.java)) return
            try {
                if (!UserDataStore.initialized.get()) {
                    UserDataStore.initStore()
                }
                @Suppress("UNCHECKED_CAST")
                (map!! as Map<String, String>).forEach { (k, v) ->
                    val key = k
                    // Characters at or below space are trimmed from both ends before normalizing
                    // and hashing.
                    val value = UserDataStore.normalizeData(k, v.trim { it <= ' ' })
                    val hashedData = Utility.sha256hash(value)
                    if (UserDataStore.internalHashedUserData.containsKey(key)) {
                        val currentData = UserDataStore.internalHashedUserData[key]
                        val dataArray: Array<String> =
                            currentData?.split(",".toRegex())?.toTypedArray() ?: emptyArray()
                        val dataSet = mutableSetOf(*dataArray)
                        // A value already held for this key is skipped; the other entries still count.
                        if (dataSet.contains(hashedData)) return@forEach
                        // keep only 5 data pieces
                        val builder = StringBuilder()
                        // With "h1,h2,h3" stored and new h6 the result is "h1,h2,h3,h6"; with
                        // "h1,h2,h3,h4,h5" the oldest is dropped, giving "h2,h3,h4,h5,h6".
                        if (dataArray.isEmpty()) {
                            builder.append(hashedData)
                        } else if (dataArray.size < 5) {
                            builder.append(currentData).append(",").append(hashedData)
                        } else {
                            for (i in 1..4) builder.append(dataArray[i]).append(",")
                            builder.append(hashedData)
                            dataSet.remove(dataArray[0]) // So we only remove the first one
                        }
                        UserDataStore.internalHashedUserData[key] = builder.toString()
                    } else UserDataStore.internalHashedUserData[key] = hashedData
                }
                // The whole map is serialized, not just the keys changed by this call.
                val userData = Utility.mapToJsonStr(UserDataStore.internalHashedUserData)
                if (CrashShieldHandler.isObjectCrashing(UserDataStore)) return
                // Persist the updated data in the background
                try {
                    UserDataStore.writeDataIntoCache("com.facebook.appevents.UserDataStore.internalUserData", userData)
                } catch (t: Throwable) {
                    CrashShieldHandler.handleThrowable(t, UserDataStore)
                }
            } catch (t: Throwable) {
                CrashShieldHandler.handleThrowable(t, UserDataStore::class.java)
            }
        }
    }

    /**
     * Builds its own AppEventsLoggerImpl from the context, passing null for the other two
     * arguments.
     */
    constructor(context: Context) : this(AppEventsLoggerImpl(context, null, null))

    fun logEvent(eventName: String?, bundle: Bundle?) {
        // When automatic event logging is off the event is dropped without being queued.
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            logger.logEvent(eventName, bundle)
        }
    }
}
