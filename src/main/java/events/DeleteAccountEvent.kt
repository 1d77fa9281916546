package events

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to an account deletion. */
data class DeleteAccountEvent(val results: BaseResults?)
