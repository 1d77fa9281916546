package app.events

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.GetHistoryResults

/** Reply to a history request: [results] on success, [error] otherwise. */
data class HistoryResultEvent(
    @JvmField val results: GetHistoryResults?,
    @JvmField val error: BaseResults?
) {
    /** Same as [results]. */
    @JvmField val result: GetHistoryResults? = results
}
