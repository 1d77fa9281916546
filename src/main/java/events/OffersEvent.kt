package events

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.GetAllOffersResults

/** Reply to an offers refresh: [result] on success, [errorResult] otherwise. */
data class OffersEvent(val result: GetAllOffersResults?, val errorResult: BaseResults?)
