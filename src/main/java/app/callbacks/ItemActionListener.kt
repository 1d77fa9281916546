package app.callbacks

import app.order.model.OrderHistoryItem

/** A tap on an active order row. */
interface ItemActionListener {
    fun onOrderSelected(orderHistoryItem: OrderHistoryItem)
}
