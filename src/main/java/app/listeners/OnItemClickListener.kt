package app.listeners

import app.order.model.OrderHistoryItem

/** A tap on a ride history row, with the ids of the rows that head the two history sections. */
interface OnItemClickListener {
    fun onItemClick(item: OrderHistoryItem, position: Int, recentRidesId: Long, fullHistoryId: Long)
}
