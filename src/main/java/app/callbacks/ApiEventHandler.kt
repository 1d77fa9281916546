package app.callbacks

import android.content.Context
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.LoginBody
import com.belmerio.passenger.data.network.results.BaseResults
import app.events.FetchNotificationsEvent
import app.events.ResponseEvent
import app.transport.Logger
import app.order.model.toOrderItem
import com.belmerio.passenger.data.network.request.body.AddPromoCodeBody
import com.belmerio.passenger.data.network.request.body.SetNotificationReadBody
import events.ApiResultEvent
import events.LoadStoresEvent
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

    // ---- the ride: driver position, chat, rating, order refresh (issue 7)

    /** The same handler as issue 6's (offers): when both are merged, keep one of them. */
    @Subscribe
    fun onEvent(body: com.belmerio.passenger.data.network.request.body.CancelOrderBody) {
        api.cancelOrder(body).enqueue(CancelOrderCallback(body, this))
    }

    @Subscribe
    fun onEvent(body: com.belmerio.passenger.data.network.request.body.RateDriverBody) {
        api.rateDriver(body).enqueue(RateDriverCallback(body, this))
    }

    @Subscribe
    fun onEvent(event: events.FetchMessagesEvent) {
        send(api.getMessages(preferences.userToken, preferences.userId, event.orderId),
            { result, _ -> bus.post(events.MessagesEvent(event.orderId, result, null)) },
            { error -> bus.post(events.MessagesEvent(event.orderId, null, error)) })
    }

    /** The chat shows the message at once; only a refusal comes back to it. */
    @Subscribe
    fun onEvent(body: com.belmerio.passenger.data.network.request.body.SendMessageBody) {
        send(api.sendMessage(body), { _, _ -> },
            { error -> bus.post(events.MessagesEvent(body.orderId, null, error)) })
    }

    /** An order changed on the server: GetOrderCallback answers with a GetOrderResultEvent. */
    @Subscribe
    fun onEvent(event: events.OrderChangedEvent) {
        api.getOrder(preferences.userToken, preferences.userId, event.orderId).enqueue(GetOrderCallback(event, this))
    }

    /** Stores the server's order over the device's ride (OrderItemWriter mode 0, which posts the OrderStatusEvent). */
    @Subscribe
    fun onEvent(event: v2.GetOrderResultEvent) {
        val result = event.result
        if (result == null) {
            Logger.error("getOrder %d failed: %s", event.orderId, event.errorResult)
            return
        }
        Realm.getDefaultInstance().executeTransactionAsync({ realm ->
            val item = result.toOrderItem(event.orderId, utils.GeoUtils.findActiveRide(realm, event.orderId))
            app.adapters2.OrderItemWriter(utils.GeoUtils, item, 0).execute(realm)
        }, null, { Logger.error("order %d not stored: %s", event.orderId, it.message) })
    }

    // ---- push messages (issue 8)

    // ---- history and saved places (issue 9)

    @Subscribe
    fun onEvent(event: app.events.HistoryRequestEvent) {
        send(api.getHistory(preferences.userToken, preferences.userId, event.take, event.skip),
            { result, _ -> bus.post(app.events.HistoryResultEvent(result, null)) },
            { error -> bus.post(app.events.HistoryResultEvent(null, error)) })
    }

    /** The place was stored unsynced under id 0 (CategoryHelper.addMyPlace); it takes the server's id and is marked synced. */
    @Subscribe
    fun onEvent(body: com.belmerio.passenger.data.network.request.body.AddMyPlaceBody) {
        send(api.addMyPlace(body), { result, _ ->
            Realm.getDefaultInstance().executeTransactionAsync({ realm ->
                realm.where(entities.SavedPlace::class.java).equalTo("id", 0L).findAll()
                    .lastOrNull { !it.isSynced && it.placeId == body.placeId && it.placeType == body.placeType }
                    ?.id = result.id
                app.adapters2.RideFlagUpdate(places.CategoryHelper(2), result.id, true).execute(realm)
            }, { bus.post(app.events.AddMyPlaceEvent(result, null)) },
                { bus.post(app.events.AddMyPlaceEvent(null, BaseResults(false, 0, it.message))) })
        }, { error -> bus.post(app.events.AddMyPlaceEvent(null, error)) })
    }

    @Subscribe
    fun onEvent(body: com.belmerio.passenger.data.network.request.body.EditMyPlaceBody) {
        api.editMyPlace(body).enqueue(EditMyPlaceCallback(body, this))
    }

    @Subscribe
    fun onEvent(body: com.belmerio.passenger.data.network.request.body.DeleteMyPlaceBody) {
        api.deleteMyPlace(body).enqueue(DeleteMyPlaceCallback(body, this))
    }

    /** The server's places replace the stored ones: cleared (ActionDispatcher), then inserted once each (ActionHandler). */
    @Subscribe
    fun onEvent(event: app.events.FetchMyPlacesEvent) {
        send(api.getMyPlaces(preferences.userToken, preferences.userId), { result, _ ->
            Realm.getDefaultInstance().executeTransactionAsync({ realm ->
                ActionDispatcher(result, 6).execute(realm)
                ActionHandler(result, 0).execute(realm)
            }, { bus.post(app.events.MyPlacesResultEvent(result, null)) },
                { bus.post(app.events.MyPlacesResultEvent(null, BaseResults(false, 0, it.message))) })
        }, { error -> bus.post(app.events.MyPlacesResultEvent(null, error)) })
    }

    // ---- promo codes, notifications, stores (issue 10)

    /** Adds a promo code; AddPromoCodeCallback posts the PromoCodeResultEvent the list waits for. */
    @Subscribe
    fun onEvent(body: AddPromoCodeBody) {
        api.addPromoCode(body).enqueue(AddPromoCodeCallback(body, this))
    }

    /** Replaces the stored notifications by the server's and tells the list (ResponseEvent). */
    @Subscribe
    fun onEvent(event: FetchNotificationsEvent) {
        send(api.getAllNotifications(preferences.userToken, preferences.userId), { result, _ ->
            Realm.getDefaultInstance().executeTransactionAsync({ realm ->
                KindHandler.kindOne.execute(realm)
                NotificationsWriter(result, 0).execute(realm)
            }, { bus.post(ResponseEvent(result)) }, { bus.post(ResponseEvent(savingFailed())) })
        }, { error -> bus.post(ResponseEvent(error)) })
    }

    /** Tells the server that a notification was read; the row is already marked in Realm. */
    @Subscribe
    fun onEvent(body: SetNotificationReadBody) {
        send(api.setNotificationRead(body), { _, _ -> }, { error ->
            Logger.error("setNotificationRead failed: %s", error)
        })
    }

    /** Replaces the stored stores and store categories by the server's (ApiResultEvent). */
    @Subscribe
    fun onEvent(event: LoadStoresEvent) {
        send(api.getStores(preferences.userToken, preferences.userId), { result, _ ->
            Realm.getDefaultInstance().executeTransactionAsync(
                StoreCacheTransaction(result, 0),
                { bus.post(ApiResultEvent(result, null)) },
                { bus.post(ApiResultEvent(null, savingFailed())) })
        }, { error -> bus.post(ApiResultEvent(null, error)) })
    }

    private fun savingFailed() = BaseResults(false, -1, application.getString(R.string.error_fail_to_save_data))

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
