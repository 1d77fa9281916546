package app.events

import com.belmerio.passenger.data.network.results.AddMyPlaceResults
import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to adding a saved place, posted once the stored place has the server's id: [results] on success, [error] otherwise. */
data class AddMyPlaceEvent(val results: AddMyPlaceResults?, val error: BaseResults?)
