package api

import app.callbacks.PassengerApi
import app.callbacks.RetrofitProvider
import com.belmerio.passenger.data.network.results.BaseResults
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/** The backend client, for callers outside the request dispatcher. */
object ApiClient {

    @JvmStatic
    fun getService(): PassengerApi = RetrofitProvider.INSTANCE.backendService(PassengerApi::class.java)

    /** For a call whose reply no screen waits for (the language change, sent as the app restarts): a failure is only logged. */
    @JvmField
    val logOnly: Callback<BaseResults> = object : Callback<BaseResults> {
        override fun onResponse(call: Call<BaseResults>, response: Response<BaseResults>) {
            if (!response.isSuccessful) Timber.w("%s refused: %d", call.request().url, response.code())
        }

        override fun onFailure(call: Call<BaseResults>, t: Throwable) {
            Timber.w(t, "%s failed", call.request().url)
        }
    }
}
