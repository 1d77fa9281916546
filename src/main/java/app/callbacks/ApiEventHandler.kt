package app.callbacks

import android.content.Context
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.LoginBody
import com.belmerio.passenger.data.network.results.BaseResults
import events.LoginResultEvent
import io.realm.Realm
import network.RegionSettings
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * The request dispatcher: receives the request bodies and events that the screens post, calls the
 * backend, stores what the replies carry and posts the result events the screens wait for.
 * MyApplication creates and registers it.
 */
class ApiEventHandler(@JvmField val application: Context) {

    @JvmField
    val preferences = AppPreferences(application)

    private val api: PassengerApi
        get() = RegionSettings.instance!!.apiService

    private val bus: EventBus
        get() = EventBus.getDefault()

    @Subscribe
    fun onEvent(body: LoginBody) {
        send(api.login(body), { result, response ->
            Realm.getDefaultInstance().executeTransactionAsync(
                ActionDispatcher(result, 0),
                ResultsSuccessCallback(result, true, 0),
                ResponseErrorCallback(response, 0)
            )
        }, { error -> bus.post(LoginResultEvent(null, error, false)) })
    }

    // ---- ways in: sign-up, social logins, password, phone, logout, push token, regions (issue 4)

    // ---- ordering: addresses, geocoding, routes, new orders (issue 5)

    // ---- offers: resend, accept, cancel, refresh (issue 6)

    @Subscribe
    fun onEvent(body: com.belmerio.passenger.data.network.request.body.ResendOrderBody) {
        send(api.resendOrder(body), { result, _ -> bus.post(events.ResendOrderEvent(result)) },
            { error -> bus.post(events.ResendOrderEvent(error)) })
    }

    @Subscribe
    fun onEvent(body: com.belmerio.passenger.data.network.request.body.CancelOrderBody) {
        api.cancelOrder(body).enqueue(CancelOrderCallback(body, this))
    }

    @Subscribe
    fun onEvent(body: com.belmerio.passenger.data.network.request.body.AcceptOfferBody) {
        api.acceptOffer(body).enqueue(AcceptOfferCallback(body, this))
    }

    @Subscribe
    fun onEvent(event: v2.GetOfferEvent) {
        api.getOffer(preferences.userToken, preferences.userId, event.id).enqueue(GetOfferCallback(event, this))
    }

    /**
     * A driver's new offer. With ordering by km enabled the waiting order is a by-km one (the rule
     * FindTaxiFragment resumes by), where a driver's offer is the driver taking the order.
     */
    @Subscribe
    fun onEvent(event: events.NewOfferEvent) {
        if (!preferences.isTaxiByKm && !preferences.isShareByKm) {
            bus.post(v2.GetOfferEvent(event.offerId))
            return
        }
        send(api.getOffer(preferences.userToken, preferences.userId, event.offerId),
            { result, _ -> bus.post(events.OfferAcceptedEvent(event.offerId, result, null)) },
            { error -> bus.post(events.OfferAcceptedEvent(event.offerId, null, error)) })
    }

    @Subscribe
    fun onEvent(event: events.OfferChangedEvent) {
        bus.post(v2.GetOfferEvent(event.offerId))
    }

    @Subscribe
    fun onEvent(event: events.RefreshOffersEvent) {
        send(api.getAllOffers(preferences.userToken, preferences.userId, event.orderId),
            { result, _ -> bus.post(events.OffersEvent(result, null)) },
            { error -> bus.post(events.OffersEvent(null, error)) })
    }

    // ---- the ride: driver position, chat, rating, order refresh (issue 7)

    // ---- push messages (issue 8)

    // ---- history and saved places (issue 9)

    // ---- promo codes, notifications, stores (issue 10)

    // ---- settings and profile (issue 11)

    /**
     * Enqueues the call. A successful reply, with its HTTP code set, goes to onResult; a refused one
     * goes to onError with the error body the backend sent, and a failed transport with code -1.
     */
    private fun <T : BaseResults> send(
        call: Call<T>,
        onResult: (T, Response<T>) -> Unit,
        onError: (BaseResults) -> Unit
    ) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val result = response.body()
                if (response.isSuccessful && result != null) {
                    result.setStatusCode(response.code())
                    onResult(result, response)
                } else {
                    onError(errorOf(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                onError(BaseResults(false, -1, application.getString(R.string.error_fail_to_load_data)))
            }
        })
    }

    private fun errorOf(response: Response<*>): BaseResults {
        val converter = RetrofitProvider.backendRetrofit.build()
            .responseBodyConverter<BaseResults>(BaseResults::class.java, arrayOf())
        val error = try {
            response.errorBody()?.let { converter.convert(it) } ?: BaseResults(false, 0, null)
        } catch (e: IOException) {
            BaseResults(false, 0, e.message)
        }
        error.setStatusCode(response.code())
        return error
    }

    companion object {
        /** The reverse-geocoding client for the country of the last known location. */
        @JvmField
        var geocodingService: ReverseGeocodeApi? = null
    }
}
