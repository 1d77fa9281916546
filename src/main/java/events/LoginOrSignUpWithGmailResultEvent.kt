package events

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.LoginOrSignUpWithGmailResults

/** Reply to a Google sign-in, once stored: [result] on success, [errorResult] otherwise. */
data class LoginOrSignUpWithGmailResultEvent(
    val result: LoginOrSignUpWithGmailResults?,
    val errorResult: BaseResults?,
    val success: Boolean
)
