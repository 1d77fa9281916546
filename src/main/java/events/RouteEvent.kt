package events

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.DirectionsResults

/** Route of a ride being ordered and its estimated price (posted sticky). */
data class RouteEvent(
    val directions: DirectionsResults?,
    val price: Float,
    val currency: String?,
    val errorResult: BaseResults? = null
)
