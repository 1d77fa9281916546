package v2

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.GetOfferResults

/** Reply to an offer request: [result] on success, [errorResult] otherwise. */
data class GetOfferResultEvent(
    val id: Long,
    val result: GetOfferResults?,
    val errorResult: BaseResults? = null
)
