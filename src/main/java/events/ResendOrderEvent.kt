package events

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to an order resend. */
data class ResendOrderEvent(val result: BaseResults?)
