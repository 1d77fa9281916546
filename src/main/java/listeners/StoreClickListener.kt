package listeners

import app.order.model.StoreItem

/** A tap on a store row. */
interface StoreClickListener {
    fun showStoreDialog(storeItem: StoreItem)
}
