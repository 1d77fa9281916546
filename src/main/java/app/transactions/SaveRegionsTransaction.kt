package app.transactions

import app.myplaces.OrderHistoryFragment
import io.realm.Realm

/** After the ride history is saved (mode 8): shows the list's new rows, newest first as stored rides load, and its empty text. */
class SaveRegionsTransaction(private val fragment: OrderHistoryFragment, @Suppress("UNUSED_PARAMETER") mode: Int) : Realm.Transaction.OnSuccess {

    override fun onSuccess() {
        fragment.items.sortByDescending { it.datetime }
        fragment.adapter?.notifyDataSetChanged()
        fragment.updateEmptyView()
    }
}
