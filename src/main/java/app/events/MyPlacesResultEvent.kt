package app.events

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.GetMyPlacesResults

/** Reply to a saved places fetch, posted once the places are stored: [results] on success, [error] otherwise. */
data class MyPlacesResultEvent(val results: GetMyPlacesResults?, val error: BaseResults?)
