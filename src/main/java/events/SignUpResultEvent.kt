package events

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.SignUpResults

/** Reply to a sign-up: [result] on success, [errorResult] otherwise. */
data class SignUpResultEvent(val result: SignUpResults?, val errorResult: BaseResults?)
