package events

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.GetOfferResults

/** An offer a driver made on a by-km order: [result] on success, [errorResult] otherwise. */
data class OfferAcceptedEvent(
    val offerId: Long,
    val result: GetOfferResults?,
    val errorResult: BaseResults?
)
