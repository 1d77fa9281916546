package app.callbacks

import android.content.Context
import app.adapters2.ActivityCallback
import app.adapters2.LocationPlaceWriter
import app.adapters2.OrderItemWriter
import app.adapters2.TripDraftWriter
import app.events.AddressResolvedEvent
import app.events.AddressSearchEvent
import app.events.AddressSearchResultEvent
import app.events.LocationEvent
import app.events.NewOrderEvent
import app.events.NewOrderResultEvent
import app.events.PlaceDetailsEvent
import app.events.PlaceDetailsResultEvent
import app.events.RouteRequestEvent
import app.order.model.MyPlace
import com.belmerio.passenger.data.network.model.LocationModel
import events.RouteEvent
import kotlin.jvm.internal.Ref
import q2.RideDraft
import utils.GeoUtils
import java.util.Locale
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.ChangePasswordBody
import com.belmerio.passenger.data.network.request.body.EditAccountBody
import com.belmerio.passenger.data.network.request.body.LoginBody
import com.belmerio.passenger.data.network.results.BaseResults
import events.ChangePasswordEvent
import events.DeleteAccountEvent
import events.DeleteAccountRequest
import app.events.FetchNotificationsEvent
import app.events.ResponseEvent
import app.transport.Logger
import app.order.model.toOrderItem
import com.belmerio.passenger.data.network.request.body.AddPromoCodeBody
import com.belmerio.passenger.data.network.request.body.SetNotificationReadBody
import events.ApiResultEvent
import events.LoadStoresEvent
import events.LoginResultEvent
import events.ProfileUpdateEvent
import io.realm.Realm
import network.RegionSettings
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import app.adapters2.MultiAdapter
import app.events.PhoneUpdateResultEvent
import app.fragments.PlacesFragment
import com.belmerio.passenger.data.network.request.body.LatestAppInfoBody
import com.belmerio.passenger.data.network.request.body.LoginOrSignUpWithFacebookBody
import com.belmerio.passenger.data.network.request.body.LoginOrSignUpWithGmailBody
import com.belmerio.passenger.data.network.request.body.ResetPasswordBody
import com.belmerio.passenger.data.network.request.body.SignUpBody
import com.belmerio.passenger.data.network.request.body.UpdatePhoneNumberBody
import com.belmerio.passenger.data.network.request.body.UpdateRegIdBody
import com.belmerio.passenger.data.network.request.body.VerifyPhoneNumberBody
import com.belmerio.passenger.data.network.results.LoginOrSignUpWithGmailResults
import com.google.gson.Gson
import events.LoginOrSignUpWithGmailResultEvent
import events.LogoutRequestEvent
import events.LogoutResultEvent
import events.ResetPasswordEvent
import events.SignUpResultEvent
import events.UpdateUserEvent
import events.VerifyPhoneResultEvent
import v2.FacebookLoginEvent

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

    private val gson = Gson()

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

    // ---- sign-up, social logins, password reset, phone, logout, push token, app info

    /** A sign-up starts the new account's session: Update phone needs its token. */
    @Subscribe
    fun onEvent(body: SignUpBody) {
        send(api.signUp(body), { result, _ ->
            preferences.saveAccount(
                result.token, result.userId, body.firstName, body.lastName, body.email, null, null,
                result.pictureUrl, false, result.referralCode, result.pin, false, null, PlacesFragment.Email.value
            )
            bus.post(SignUpResultEvent(result, null))
        }, { error -> bus.post(SignUpResultEvent(null, error)) })
    }

    @Subscribe
    fun onEvent(body: LoginOrSignUpWithGmailBody) {
        send(api.loginOrSignUpWithGmail(body), { result, response ->
            Realm.getDefaultInstance().executeTransactionAsync(
                ActionDispatcher(result, 1),
                ResultsSuccessCallback(result, true, 1),
                ResponseErrorCallback(response, 1)
            )
        }, { error -> bus.post(LoginOrSignUpWithGmailResultEvent(null, error, false)) })
    }

    @Subscribe
    fun onEvent(body: LoginOrSignUpWithFacebookBody) {
        send(api.loginOrSignUpWithFacebook(body), { result, response ->
            // The reply carries the account as Google's does: its promo codes and store
            // categories are stored the same way.
            val account = gson.fromJson(gson.toJson(result), LoginOrSignUpWithGmailResults::class.java)
            Realm.getDefaultInstance().executeTransactionAsync(
                ActionDispatcher(account, 1),
                FacebookLoginResultPoster(result, true),
                ActionHandler(response, 0)
            )
        }, { error -> bus.post(FacebookLoginEvent(null, error, false)) })
    }

    @Subscribe
    fun onEvent(body: ResetPasswordBody) {
        send(api.resetPassword(body), { result, _ -> bus.post(ResetPasswordEvent(result)) },
            { error -> bus.post(ResetPasswordEvent(error)) })
    }

    @Subscribe
    fun onEvent(body: UpdatePhoneNumberBody) {
        send(api.updatePhoneNumber(body), { result, _ -> bus.post(PhoneUpdateResultEvent(result)) },
            { error -> bus.post(PhoneUpdateResultEvent(error)) })
    }

    /**
     * A verified phone answers the whole account, kept as a login keeps it (its approval and
     * features route the next start); the event carries the passenger's own referral code.
     */
    @Subscribe
    fun onEvent(body: VerifyPhoneNumberBody) {
        send(api.verifyPhoneNumber(body), { result, _ ->
            preferences.saveAccount(
                result.token ?: body.token, result.userId ?: body.userId, result.firstName, result.lastName,
                result.email, result.countryCode, result.phoneNumber, result.pictureUrl, result.isPhoneVerified,
                result.referralCode, result.pin, result.passengerApproved, result.availableFeatures, null
            )
            Realm.getDefaultInstance().executeTransactionAsync(
                ActionHandler(result, 1),
                { bus.post(VerifyPhoneResultEvent(result, result.referralCode)) },
                { bus.post(VerifyPhoneResultEvent(BaseResults(false, -1, it.message), null)) }
            )
        }, { error -> bus.post(VerifyPhoneResultEvent(error, null)) })
    }

    /** The server ends the session; then the device forgets the account's stored data. */
    @Subscribe
    fun onEvent(event: LogoutRequestEvent) {
        send(api.logout(event.body), { result, _ ->
            Realm.getDefaultInstance().executeTransactionAsync(
                MultiAdapter.defaultInstance,
                { bus.post(LogoutResultEvent(result)) },
                { bus.post(LogoutResultEvent(BaseResults(false, -1, it.message))) }
            )
        }, { error -> bus.post(LogoutResultEvent(error)) })
    }

    /** Main's session (token, user id) with the device's push token, once Firebase has given one. */
    @Subscribe
    fun onEvent(event: UpdateUserEvent) {
        val registrationId = preferences.firebaseRegistrationId
        if (registrationId.isNullOrEmpty() || event.body.token.isEmpty()) return
        send(api.updateRegId(UpdateRegIdBody(event.body.token, event.body.userId, registrationId)), { _, _ -> },
            { error -> Logger.error("updateRegId refused: %d/%d", error.statusCode, error.error) })
    }

    @Subscribe
    fun onEvent(body: LatestAppInfoBody) {
        send(api.sendLatestAppInfo(body), { _, _ -> },
            { error -> Logger.error("sendLatestAppInfo refused: %d/%d", error.statusCode, error.error) })
    }

    // ---- ordering: address of a point, address search, routes, new orders

    /** The address of a point on a map: the reply carries the reverse-geocoding result, or none when it failed. */
    @Subscribe
    fun onEvent(event: LocationEvent) {
        val service = geocodingService ?: GeoUtils.createClient(preferences).also { geocodingService = it }
        fetch(service.reverseGeocode(preferences.email, "json", event.latitude, event.longitude, 18, language())) {
            bus.post(AddressResolvedEvent(null, null, it))
        }
    }

    /** Addresses matching a text, from the maps service's autocomplete; their positions come with PlaceDetailsEvent. */
    @Subscribe
    fun onEvent(event: AddressSearchEvent) {
        val country = GeoUtils.getCountry(preferences)?.let { "country:" + it.lowercase(Locale.ROOT) }
        fetch(placeSearch.autocomplete(event.query, language(), country)) { results ->
            val found = results?.predictions?.takeIf { results.status == "OK" || results.status == "ZERO_RESULTS" }
            bus.post(AddressSearchResultEvent(event.query, found?.map {
                MyPlace(0, 0, it.placeId, 0.0, 0.0, it.formatting?.mainText ?: it.description, it.formatting?.secondaryText)
            } ?: if (results?.status == "ZERO_RESULTS") emptyList() else null))
        }
    }

    @Subscribe
    fun onEvent(event: PlaceDetailsEvent) {
        fetch(placeSearch.details(event.place.placeId ?: "", language())) { results ->
            val found = results?.result
            val point = found?.geometry?.location
            bus.post(PlaceDetailsResultEvent(event.place, if (point == null) null else MyPlace(
                0, 0, found.placeId ?: event.place.placeId, point.lat, point.lng, found.name ?: event.place.name,
                found.address ?: event.place.address
            )))
        }
    }

    /**
     * The route between two points and its price: the drafts of earlier routes are dropped, the new
     * one stored and priced by RouteCacheTask, and the sticky RouteEvent posted (without a route
     * when storing failed, with an error when the maps service could not be reached).
     */
    @Subscribe
    fun onEvent(event: RouteRequestEvent) {
        bus.removeStickyEvent(RouteEvent::class.java)
        val directions = RetrofitProvider.INSTANCE.mapsService(DirectionsApi::class.java)
        fetch(directions.getDirections(point(event.start), point(event.end), GeoUtils.getCountry(preferences)?.lowercase(Locale.ROOT), null)) { result ->
            if (result == null) {
                bus.postSticky(RouteEvent(null, 0f, null, BaseResults(false, -1, application.getString(R.string.error_fail_to_load_data))))
                return@fetch
            }
            val price = Ref.FloatRef()
            val currency = Ref.ObjectRef<String>()
            val realm = GeoUtils.getRealm(application)
            realm.executeTransactionAsync({
                ActivityCallback(this, 0).execute(it)
                RouteCacheTask(result, this, price, currency).execute(it)
            }, EventCursorReader(result, price, currency), OrderItemWriter(price, currency, 0))
            realm.close()
        }
    }

    /**
     * Places an order. The new order is stored as the pending ride, the route drafted for it takes
     * its id, and both addresses are remembered as used in a ride.
     */
    @Subscribe
    fun onEvent(event: NewOrderEvent) {
        val body = event.body
        send(api.newOrder(body), { result, _ ->
            val realm = GeoUtils.getRealm(application)
            try {
                val now = System.currentTimeMillis()
                realm.executeTransaction(TripDraftWriter(
                    result.orderId, body.startLocation?.address, body.startLocation,
                    body.endLocation?.address, body.endLocation, body.orderType, event.promoCodeValue
                ))
                realm.executeTransaction { r -> r.where(RideDraft::class.java).equalTo("orderId", 0L).findAll().forEach { it.orderId = result.orderId } }
                body.startLocation?.let { realm.executeTransaction(LocationPlaceWriter(now, it)) }
                body.endLocation?.let { realm.executeTransaction(LocationPlaceWriter(now + 1, it)) }
            } finally {
                realm.close()
            }
            bus.post(NewOrderResultEvent(body, event.promoCodeValue, result, null))
        }, { bus.post(NewOrderResultEvent(body, event.promoCodeValue, null, it)) })
    }

    private val placeSearch: PlacesApi
        get() = RetrofitProvider.INSTANCE.mapsService(PlacesApi::class.java)

    private fun language(): String = preferences.language?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().language

    private fun point(location: LocationModel) = "${location.latitude},${location.longitude}"

    /** Enqueues a call of a map service: the body of a successful reply, else null, goes to onResult. */
    private fun <T> fetch(call: Call<T>, onResult: (T?) -> Unit) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) = onResult(if (response.isSuccessful) response.body() else null)

            override fun onFailure(call: Call<T>, t: Throwable) = onResult(null)
        })
    }

    // ---- offers: resend, cancel, accept, fetch, refresh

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

    // ---- the ride: rating, chat, order refresh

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

    // ---- history and saved places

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

    // ---- promo codes, notifications, stores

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

    // ---- settings: password change, account deletion, profile

    @Subscribe
    fun onEvent(body: ChangePasswordBody) {
        send(api.changePassword(body), { result, _ -> bus.post(ChangePasswordEvent(result)) },
            { error -> bus.post(ChangePasswordEvent(error)) })
    }

    @Subscribe
    fun onEvent(request: DeleteAccountRequest) {
        send(api.deleteAccount(request.body), { result, _ -> bus.post(DeleteAccountEvent(result)) },
            { error -> bus.post(DeleteAccountEvent(error)) })
    }

    /** A saved profile is kept in the preferences as sent, with the picture and phone state the server gives back. */
    @Subscribe
    fun onEvent(body: EditAccountBody) {
        send(api.editAccount(body), { result, _ ->
            preferences.prefs.edit()
                .putString("firstName", body.firstName)
                .putString("last_name", body.lastName)
                .putString("email", body.email)
                .putString("phone_country_code", body.countryCode)
                .putString("phone_number", body.phoneNumber)
                .putString("pin", body.pin)
                .putString("picture_url", result.pictureUrl)
                .putBoolean("phone_verified", result.isPhoneVerified)
                .apply()
            bus.post(ProfileUpdateEvent(result, null))
        }, { error -> bus.post(ProfileUpdateEvent(null, error)) })
    }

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
