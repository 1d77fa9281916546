package app.callbacks

import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.GetOfferResults
import java.io.IOException
import org.greenrobot.eventbus.EventBus as ApiClient
import retrofit2.Call as ApiCall
import retrofit2.Callback as ApiCallback
import retrofit2.Response as ApiResponse
import app.transport.Logger

class GetOfferCallback(
    val mRequest: v2.GetOfferEvent,
    val ApiEventHandler: ApiEventHandler
) : ApiCallback<GetOfferResults?> {
    override fun onResponse(call: ApiCall<GetOfferResults?>, response: ApiResponse<GetOfferResults?>) {
        val result: GetOfferResults? = response.body()
        if (result != null) {
            result.setStatusCode(response.raw().code)
        }
        if (response.isSuccessful() && result != null) {
            ApiClient.getDefault().post(v2.GetOfferResultEvent(mRequest.id, result))
        } else {
            val converter = RetrofitProvider.backendRetrofit.build()
                .responseBodyConverter<BaseResults>(BaseResults::class.java, arrayOfNulls<Annotation>(0))
            var e0: BaseResults
            try {
                e0 = response.errorBody()?.let { converter.convert(it) } ?: BaseResults(false, 0, null)
            } catch (e1: IOException) {
                e0 = BaseResults(false, 0, e1.message)
                e0.setStatusCode(500)
            }
            e0.setStatusCode(response.raw().code)
            ApiClient.getDefault().post(v2.GetOfferResultEvent(mRequest.id, null, e0))
        }
    }

    override fun onFailure(call: ApiCall<GetOfferResults?>, t: Throwable) {
        Logger.log("response: getMessage %s", t.message)
        val error: BaseResults =
            BaseResults(false, -1, ApiEventHandler.application.getString(R.string.error_fail_to_load_data))
        ApiClient.getDefault().post(v2.GetOfferResultEvent(mRequest.id, null, error))
    }
}
