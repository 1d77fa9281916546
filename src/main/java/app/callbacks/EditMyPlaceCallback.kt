package app.callbacks

import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.EditMyPlaceBody
import com.belmerio.passenger.data.network.results.BaseResults
import java.io.IOException
import org.greenrobot.eventbus.EventBus as ApiClient
import retrofit2.Call as ApiCall
import retrofit2.Callback as ApiCallback
import retrofit2.Response as ApiResponse
import app.transport.Logger

class EditMyPlaceCallback(
    val mRequest: EditMyPlaceBody,
    val ApiEventHandler: ApiEventHandler
) : ApiCallback<BaseResults?> {
    override fun onResponse(call: ApiCall<BaseResults?>, response: ApiResponse<BaseResults?>) {
        val result: BaseResults? = response.body()
        if (result != null) {
            result.setStatusCode(response.raw().code)
        }
        if (response.isSuccessful() && result != null) {
            ApiClient.getDefault().post(v2.EditMyPlaceEvent(mRequest.getId(), result))
        } else {
            val converter = RetrofitProvider.backendRetrofit.build()
                .responseBodyConverter<BaseResults>(BaseResults::class.java, arrayOfNulls<Annotation>(0))
            var error: BaseResults
            try {
                error = response.errorBody()?.let { converter.convert(it) } ?: BaseResults(false, 0, null)
            } catch (e: IOException) {
                error = BaseResults(false, 0, e.message)
                error.setStatusCode(500)
            }
            error.setStatusCode(response.raw().code)
            ApiClient.getDefault().post(v2.EditMyPlaceEvent(mRequest.getId(), error))
        }
    }

    override fun onFailure(call: ApiCall<BaseResults?>, t: Throwable) {
        Logger.log("response: getMessage %s", t.message)
        val error: BaseResults =
            BaseResults(false, -1, ApiEventHandler.application.getString(R.string.error_fail_to_load_data))
        ApiClient.getDefault().post(v2.EditMyPlaceEvent(mRequest.getId(), error))
    }
}
