package app.analytics

import android.content.Context
import android.os.Bundle
import core.SdkUtils
import crashshield.CrashShield
import sdk.SdkRuntime
import sdk.SdkSettings

class UserDataLogger(@JvmField val logger: LocationFragment) {
    companion object {
        @JvmStatic
        fun setUserData(map: Map<*, *>?) {
            if (CrashShield.isDisabled(StoreAdapter::class.java)) return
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
                    val hashedData = SdkUtils.hashString(value)
                    if (StoreAdapter.hashedUserData.containsKey(key)) {
                        val currentData = StoreAdapter.hashedUserData[key]
                        val dataArray: Array<String> =
                            currentData?.split(",".toRegex())?.toTypedArray() ?: emptyArray()
                        val dataSet = mutableSetOf(*dataArray)
                        // forEach is inline, so this return leaves setUserData itself. The
                        // remaining entries are skipped and nothing is persisted.
                        if (dataSet.contains(hashedData)) return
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
                        StoreAdapter.hashedUserData[key] = builder.toString()
                    } else StoreAdapter.hashedUserData[key] = hashedData
                }
                val userData = SdkUtils.mapToJson(StoreAdapter.hashedUserData)
                if (CrashShield.isDisabled(StoreAdapter)) return
                // Persist the updated data in the background
                try {
                    // The write runs on the SDK executor so the caller does not wait for storage.
                    SdkRuntime.getExecutor().execute(
                        CacheWriteTask("com.facebook.appevents.UserDataStore.internalUserData", userData)
                    )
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
        if (SdkSettings.isAutoLogEnabled()) {
            logger.logEvent(eventName, null, bundle)
        }
    }
}
