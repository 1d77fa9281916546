package api

import app.callbacks.PassengerApi
import app.callbacks.RetrofitProvider

/** The backend client, for callers outside the request dispatcher. */
object ApiClient {

    @JvmStatic
    fun getService(): PassengerApi = RetrofitProvider.INSTANCE.backendService(PassengerApi::class.java)
}
