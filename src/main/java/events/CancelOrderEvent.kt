package events

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to an order cancellation. */
data class CancelOrderEvent(val orderId: Long, val result: BaseResults?)
