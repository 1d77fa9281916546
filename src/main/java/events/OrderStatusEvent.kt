package events

/** An order's status changed; [status] is a value of enums.OrderStatus. */
data class OrderStatusEvent(val orderId: Long, val status: Int)
