package com.belmerio.passenger.ui.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.callbacks.ActionDispatcher
import app.callbacks.ActionHandler
import app.listeners.ActionClickListener
import app.transport.Logger
import app.fragments.PlacesFragment
import app.listeners.EventBusActivity
import app.listeners.LoginButtonClickListener
import app.listeners.LoginEditorActionListener
import app.listeners.LoginLinkClickListener
import app.listeners.MultiActionClickListener
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.model.AvailableFeaturesModel
import com.belmerio.passenger.data.network.request.body.LoginBody
import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.request.body.LoginOrSignUpWithFacebookBody
import com.facebook.CallbackManager
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.location.LocationServices
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import events.LoginOrSignUpWithGmailResultEvent
import events.LoginResultEvent
import v2.FacebookLoginEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import utils.GeoUtils

/**
 * Log in with email or phone number and password; links to sign-up, password recovery and the
 * policies.
 */
class LoginActivity : EventBusActivity() {

    @JvmField
    var lastLocation: Location? = null
    lateinit var prefs: AppPreferences
    @JvmField
    var nonce: String? = null
    @JvmField
    var appUpdateManager: AppUpdateManager? = null
    @JvmField
    var installStateListener: InstallStateUpdatedListener? = null
    @JvmField
    var updatePriority = 0
    @JvmField
    var updateInProgress = false
    /** Receives the Facebook login result (LoginButtonClickListener), forwarded from onActivityResult. */
    @JvmField
    val callbackManager: CallbackManager = CallbackManager.Factory.create()
    val googleSignInClient: GoogleSignInClient by lazy {
        GoogleSignIn.getClient(
            this,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_server_client_id))
                .requestEmail()
                .build()
        )
    }

    private lateinit var emailInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        prefs = AppPreferences(this)
        emailInput = ActivityCompat.requireViewById(this, R.id.etEmail)
        passwordInput = ActivityCompat.requireViewById(this, R.id.etPassword)
        progressBar = ActivityCompat.requireViewById(this, R.id.progressBar)

        passwordInput.setOnEditorActionListener(LoginEditorActionListener(this))
        ActivityCompat.requireViewById<View>(this, R.id.btnLogin).setOnClickListener(MultiActionClickListener(this, 3))
        ActivityCompat.requireViewById<View>(this, R.id.btnGoogle).setOnClickListener(ActionClickListener(this, 2))
        ActivityCompat.requireViewById<View>(this, R.id.btnFacebook).setOnClickListener(LoginButtonClickListener(this, 0))
        ActivityCompat.requireViewById<View>(this, R.id.txtTermsOfUse).setOnClickListener(LoginButtonClickListener(this, 1))
        ActivityCompat.requireViewById<View>(this, R.id.txtForgotPassword).setOnClickListener(LoginButtonClickListener(this, 2))
        ActivityCompat.requireViewById<View>(this, R.id.txtPrivacyPolicy).setOnClickListener(LoginLinkClickListener(this, 0))
        ActivityCompat.requireViewById<View>(this, R.id.txtSignUp).setOnClickListener(LoginLinkClickListener(this, 1))
        // An update the store offers starts here as on Main, by the priority the remote config gives.
        updatePriority = prefs.updatePriority
        val manager = appUpdateManager ?: AppUpdateManagerFactory.create(this).also { appUpdateManager = it }
        manager.appUpdateInfo.addOnSuccessListener { ActionHandler(this, 5).onSuccess(it) }
        // The last location goes with a Google or Facebook sign-in and picks the geocoding server.
        requestLastLocation()
    }

    fun attemptLogin() {
        emailInput.error = null
        passwordInput.error = null
        val email = emailInput.text.toString().trim()
        val password = passwordInput.text.toString()
        when {
            email.isEmpty() -> {
                emailInput.error = getString(R.string.error_field_required)
                emailInput.requestFocus()
            }
            password.isEmpty() -> {
                passwordInput.error = getString(R.string.error_field_required)
                passwordInput.requestFocus()
            }
            !GeoUtils.isNetworkAvailable(this) ->
                GeoUtils.showToast(this, getString(R.string.error_network_not_available))
            else -> {
                showProgress(true)
                EventBus.getDefault().post(LoginBody(email, password, prefs.firebaseRegistrationId))
            }
        }
    }

    fun showProgress(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // The Google sign-in screen answered: its account is now the signed-in one, with which
            // the Google button goes on (ActionClickListener mode 2).
            GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(this) { task ->
                if (task.isSuccessful) ActionClickListener(this, 2).onClick(null)
                else Logger.error("Google sign-in failed: %s", task.exception?.message)
            }
        }
    }

    /** Asks for the last known location; ActionDispatcher (7) stores it in lastLocation. */
    fun requestLastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            LocationServices.getFusedLocationProviderClient(this).lastLocation
                .addOnCompleteListener { ActionDispatcher(this, 7).onComplete(it) }
        }
    }

    /** Offers to install the downloaded update (LoginButtonClickListener mode 3 completes it). */
    fun showUpdateSnackbar() {
        Snackbar.make(
            ActivityCompat.requireViewById(this, android.R.id.content),
            R.string.update_downloaded,
            Snackbar.LENGTH_INDEFINITE
        ).setAction(R.string.restart, LoginButtonClickListener(this, 3)).show()
    }

    /** Asks Facebook for the profile of the logged-in account to log in with it. */
    fun requestFacebookProfile(loginResult: LoginResult) {
        showProgress(true)
        if (lastLocation == null) requestLastLocation()
        val token = loginResult.accessToken
        val request = GraphRequest.newMeRequest(token) { profile, response ->
            if (profile == null || response.error != null) {
                showProgress(false)
                showError(null)
                return@newMeRequest
            }
            EventBus.getDefault().post(
                LoginOrSignUpWithFacebookBody(
                    token.token,
                    profile.optString("first_name").ifEmpty { null },
                    profile.optString("last_name").ifEmpty { null },
                    profile.optString("email").ifEmpty { null },
                    profile.optJSONObject("picture")?.optJSONObject("data")?.optString("url")?.ifEmpty { null },
                    prefs.firebaseRegistrationId,
                    lastLocation?.latitude,
                    lastLocation?.longitude,
                    null
                )
            )
        }
        request.parameters = Bundle().apply { putString("fields", "id,first_name,last_name,email,picture.type(large)") }
        request.executeAsync()
    }

    @Subscribe
    fun onEvent(event: LoginOrSignUpWithGmailResultEvent) {
        val result = event.result
        if (result != null && result.isSuccess) {
            saveAccount(
                result.token, result.userId, result.firstName, result.lastName, result.email,
                result.countryCode, result.phoneNumber, result.pictureUrl, result.isPhoneVerified,
                result.referralCode, result.pin, result.passengerApproved, result.availableFeatures,
                PlacesFragment.Gmail.value
            )
        }
        onSocialResult(result, event.errorResult)
    }

    @Subscribe
    fun onEvent(event: FacebookLoginEvent) {
        val result = event.result
        if (result != null && result.isSuccess) {
            saveAccount(
                result.token, result.userId, result.firstName, result.lastName, result.email,
                result.countryCode, result.phoneNumber, result.pictureUrl, result.isPhoneVerified,
                result.referralCode, result.pin, result.passengerApproved, result.availableFeatures,
                PlacesFragment.Facebook.value
            )
        }
        onSocialResult(result, event.errorResult)
    }

    private fun onSocialResult(result: BaseResults?, error: BaseResults?) {
        showProgress(false)
        if (result != null && result.isSuccess) onLoggedIn() else showError(error)
    }

    @Subscribe
    fun onEvent(event: LoginResultEvent) {
        showProgress(false)
        val result = event.result
        if (result != null && result.isSuccess) {
            saveAccount(
                result.token, result.userId, result.firstName, result.lastName, result.email,
                result.countryCode, result.phoneNumber, result.pictureUrl, result.isPhoneVerified,
                result.referralCode, result.pin, result.passengerApproved, result.availableFeatures,
                PlacesFragment.Email.value
            )
            onLoggedIn()
        } else {
            showError(event.errorResult)
        }
    }

    /**
     * Keeps the session and the profile of a logged-in account in the preferences.
     */
    fun saveAccount(
        token: String?, userId: String?, firstName: String?, lastName: String?, email: String?,
        countryCode: String?, phoneNumber: String?, pictureUrl: String?, phoneVerified: Boolean,
        referralCode: String?, pin: String?, approved: Boolean, features: AvailableFeaturesModel?,
        signWith: Int
    ) {
        prefs.saveAccount(
            token, userId, firstName, lastName, email, countryCode, phoneNumber, pictureUrl, phoneVerified,
            referralCode, pin, approved, features, signWith
        )
    }

    /**
     * Goes on as the start screen routes; a verified account that still waits for approval goes on
     * to Main, whose notice tells it so.
     */
    fun onLoggedIn() {
        val waitsForApproval = !prefs.phoneNumber.isNullOrEmpty() && prefs.isPhoneVerified && !prefs.isPassengerApproved
        startActivity(Intent(this, if (waitsForApproval) MainActivity::class.java else DispatchActivity::class.java))
        finish()
    }

    fun showError(error: BaseResults?) {
        val message = when {
            error == null -> R.string.error_server_error
            error.statusCode == 404 && error.error == 1 -> R.string.error_no_account
            error.statusCode == 404 && error.error == 2 -> R.string.error_wrong_password
            error.statusCode == -1 || error.error == -1 -> R.string.error_fail_to_load_data
            else -> R.string.error_server_error
        }
        GeoUtils.showToast(this, getString(message))
    }
}
