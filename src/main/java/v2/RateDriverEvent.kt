package v2

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to a driver rating. */
data class RateDriverEvent(val rating: Float, val result: BaseResults?)
