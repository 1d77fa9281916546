package events

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.LoginResults

/** Reply to an email login, once stored: [result] on success, [errorResult] otherwise. */
data class LoginResultEvent(
    val result: LoginResults?,
    val errorResult: BaseResults?,
    val success: Boolean
)
