package v2

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.LoginOrSignUpWithFacebookResults

/** Reply to a Facebook sign-in, once stored: [result] on success, [errorResult] otherwise. */
data class FacebookLoginEvent(
    val result: LoginOrSignUpWithFacebookResults?,
    val errorResult: BaseResults?,
    val success: Boolean
)
