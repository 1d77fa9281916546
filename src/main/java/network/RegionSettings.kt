package network

import android.content.Context
import app.callbacks.PassengerApi
import app.callbacks.RetrofitProvider

/**
 * Holds the client of the app's backend, made once per process.
 */
class RegionSettings(context: Context) {

    val apiService: PassengerApi = RetrofitProvider.INSTANCE.backendService(PassengerApi::class.java)

    companion object {
        @JvmStatic
        var instance: RegionSettings? = null
    }
}
