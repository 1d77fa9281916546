package v2

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.GetOrderResults

/** Reply to an order request (events.OrderChangedEvent): [result] or [errorResult]. */
data class GetOrderResultEvent(
    val tag: Boolean,
    val orderId: Long,
    val result: GetOrderResults?,
    val errorResult: BaseResults?
)
