package events

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to a logout request. */
data class LogoutResultEvent(val results: BaseResults?) {
    /** Same as [results]. */
    val result: BaseResults? get() = results
}
