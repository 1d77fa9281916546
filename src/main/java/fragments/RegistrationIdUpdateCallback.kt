package fragments

import app.transport.Logger
import com.belmerio.passenger.data.network.results.BaseResults
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The callback of the registration id update: its reply is only logged.
 */
class RegistrationIdUpdateCallback : Callback<BaseResults> {

    override fun onResponse(call: Call<BaseResults>, response: Response<BaseResults>) {
        Logger.debug("registration id update: " + response.code())
    }

    override fun onFailure(call: Call<BaseResults>, t: Throwable) {
        Logger.error("registration id update failed: %s", t.message)
    }
}
