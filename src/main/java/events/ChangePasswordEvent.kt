package events

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to a password change (ChangePasswordActivity). */
data class ChangePasswordEvent(val results: BaseResults?)
