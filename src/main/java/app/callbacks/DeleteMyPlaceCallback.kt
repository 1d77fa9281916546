/*
 * Forwards the outcome of deleting a saved place as an events.DeleteMyPlaceEvent, with the place
 * id taken from the request body. Success, error replies and transport failures each post this
 * event type once, differing only in the BaseResults they carry.
 */
package app.callbacks

import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.DeleteMyPlaceBody
import com.belmerio.passenger.data.network.results.BaseResults
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.transport.Logger

class DeleteMyPlaceCallback(
    val mRequest: DeleteMyPlaceBody,
    val apiEventHandler: ApiEventHandler
) : Callback<BaseResults?> {
    override fun onResponse(call: Call<BaseResults?>, response: Response<BaseResults?>) {
        val result: BaseResults? = response.body()
        if (result != null) {
            // The status is set before the success check, so a successful result also carries its
            // code.
            result.setStatusCode(response.raw().code)
        }
        if (response.isSuccessful() && result != null) {
            EventBus.getDefault().post(events.DeleteMyPlaceEvent(mRequest.getId(), result))
        } else {
            val converter = RetrofitProvider.backendRetrofit.build()
                .responseBodyConverter<BaseResults>(BaseResults::class.java, arrayOfNulls<Annotation>(0))
            var error: BaseResults
            try {
                // With no error body the fallback BaseResults(false, 0, null) is used, so the
                // posted error is never null.
                error = response.errorBody()?.let { converter.convert(it) } ?: BaseResults(false, 0, null)
            } catch (e: IOException) {
                error = BaseResults(false, 0, e.message)
                error.setStatusCode(500)
            }
            // Makes the posted error report this reply's HTTP code, such as 404, whichever way it
            // was built.
            error.setStatusCode(response.raw().code)
            EventBus.getDefault().post(events.DeleteMyPlaceEvent(mRequest.getId(), error))
        }
    }

    override fun onFailure(call: Call<BaseResults?>, t: Throwable) {
        Logger.log("response: getMessage %s", t.message)
        val error: BaseResults =
            BaseResults(false, -1, apiEventHandler.application.getString(R.string.error_fail_to_load_data))
        EventBus.getDefault().post(events.DeleteMyPlaceEvent(mRequest.getId(), error))
    }
}
