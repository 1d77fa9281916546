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
import app.adapters2.MultiAdapter
import app.events.PhoneUpdateResultEvent
import app.fragments.PlacesFragment
import app.transport.Logger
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

    // ---- ways in: sign-up, social logins, password, phone, logout, push token, regions (issue 4)

    /** A sign-up starts the new account's session: Update phone needs its token (seam 88). */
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

    // ---- ordering: addresses, geocoding, routes, new orders (issue 5)

    // ---- offers: resend, accept, cancel, refresh (issue 6)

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
