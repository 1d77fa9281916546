package v2

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to accepting offer [id]. */
data class AcceptOfferEvent(val id: Long, val result: BaseResults?)
