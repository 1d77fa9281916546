package events

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to a password reset. */
data class ResetPasswordEvent(val result: BaseResults?)
