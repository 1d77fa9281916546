package app.analytics

import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLoggerImpl as LocationFragment
import com.facebook.appevents.UserDataStore as StoreAdapter
import com.facebook.internal.Utility as SdkUtils
import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashShield

class UserDataLogger(@JvmField val logger: LocationFragment) {
    companion object {
        @JvmStatic
        fun setUserData(map: Map<*, *>?) {
            if (CrashShield.isObjectCrashing(StoreAdapter::class.java)) return
            try {
                if (!StoreAdapter.initialized.get()) {
                    StoreAdapter.initStore()
                }
                // Values are trimmed of whitespace and control characters, normalized per key and
                // hashed before storing. A null map throws and is handled by the outer catch.
                @Suppress("UNCHECKED_CAST")
                (map!! as Map<String, String>).forEach { (k, v) ->
                    val key = k
                    val value = StoreAdapter.normalizeData(k, v.trim { it <= ' ' })
                    val hashedData = SdkUtils.sha256hash(value)
                    if (StoreAdapter.internalHashedUserData.containsKey(key)) {
                        val currentData = StoreAdapter.internalHashedUserData[key]
                        val dataArray: Array<String> =
                            currentData?.split(",".toRegex())?.toTypedArray() ?: emptyArray()
                        val dataSet = mutableSetOf(*dataArray)
                        // A value already held for this key is skipped; the other entries still count.
                        if (dataSet.contains(hashedData)) return@forEach
                        // keep only 5 data pieces
                        val builder = StringBuilder()
                        if (dataArray.isEmpty()) {
                            builder.append(hashedData)
                        } else if (dataArray.size < 5) {
                            builder.append(currentData).append(",").append(hashedData)
                        } else {
                            for (i in 1..4) builder.append(dataArray[i]).append(",")
                            builder.append(hashedData)
                            dataSet.remove(dataArray[0]) // So we only remove the first one
                        }
                        StoreAdapter.internalHashedUserData[key] = builder.toString()
                    } else StoreAdapter.internalHashedUserData[key] = hashedData
                }
                val userData = SdkUtils.mapToJsonStr(StoreAdapter.internalHashedUserData)
                if (CrashShield.isObjectCrashing(StoreAdapter)) return
                // Persist the updated data in the background
                try {
                    // The write runs on the SDK executor so the caller does not wait for storage.
                    StoreAdapter.writeDataIntoCache("com.facebook.appevents.UserDataStore.internalUserData", userData)
                } catch (t: Throwable) {
                    CrashShield.handleThrowable(t, StoreAdapter)
                }
            } catch (t: Throwable) {
                CrashShield.handleThrowable(t, StoreAdapter::class.java)
            }
        }
    }

    constructor(context: Context) : this(LocationFragment(context, null, null))

    fun logEvent(eventName: String?, bundle: Bundle?) {
        // Events are dropped unless automatic logging is enabled.
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            logger.logEvent(eventName, bundle)
        }
    }
}
