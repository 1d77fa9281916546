package app.events

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to a notifications fetch. */
data class ResponseEvent(val result: BaseResults)
