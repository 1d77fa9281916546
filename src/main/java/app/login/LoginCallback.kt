package app.login

import com.facebook.login.LoginResult

/** Outcome of a Facebook login handed to the login screen. */
interface LoginCallback {
    fun onResult(loginResult: LoginResult)

    fun onStart()

    fun onFailure(exception: Exception)
}
