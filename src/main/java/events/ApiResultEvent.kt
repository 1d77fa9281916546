package events

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to a store list load: [result] on success, [error] otherwise. */
data class ApiResultEvent(val result: BaseResults?, val error: BaseResults?) {
    /** Same as [error]. */
    val failure: BaseResults? get() = error
}
