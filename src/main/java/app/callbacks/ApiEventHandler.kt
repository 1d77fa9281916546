package app.callbacks

import android.content.Context
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.ChangePasswordBody
import com.belmerio.passenger.data.network.request.body.EditAccountBody
import com.belmerio.passenger.data.network.request.body.LoginBody
import com.belmerio.passenger.data.network.results.BaseResults
import events.ChangePasswordEvent
import events.DeleteAccountEvent
import events.DeleteAccountRequest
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

    // ---- push messages (issue 8)

    // ---- history and saved places (issue 9)

    // ---- promo codes, notifications, stores (issue 10)

    // ---- settings and profile (issue 11)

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
