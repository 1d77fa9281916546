package app.listeners

import com.belmerio.passenger.ui.activities.LoginActivity
import com.facebook.AccessToken
import com.facebook.login.LoginResult
import app.transport.Logger

/**
 * Receives the Facebook login status looked up when the login starts: an account still logged in
 * continues as a completed login; otherwise the login dialog decides.
 */
class LoginStatusCallback(val activity: LoginActivity) : com.facebook.LoginStatusCallback {
    override fun onCompleted(accessToken: AccessToken) {
        activity.requestFacebookProfile(LoginResult(accessToken, emptySet(), emptySet()))
    }

    override fun onFailure() {
        Logger.info("Facebook login status: no account logged in")
    }

    override fun onError(exception: Exception) {
        Logger.error("Facebook login status error:%s", exception.localizedMessage)
    }
}
