package app.listeners

import app.order.model.ItemCategory

/** A tap on a notification row. */
interface CategoryListener {
    fun onItemClick(item: ItemCategory)
}
