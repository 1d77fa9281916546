/*
 * Binds each order in the caller's list to an item_active_order row: the ride type name from
 * GeoUtils, the start and end addresses, and a click handler that carries the order. Which row is
 * bold is decided on every bind by comparing each order's id with the id fixed at construction, so
 * marking a different order as current takes a new adapter.
 */
package app.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ItemActionListener
import app.dialogs.SelectionClickListener
import app.order.model.OrderHistoryItem
import com.belmerio.passenger.R
import utils.GeoUtils

/** Lists the active orders, the one being shown ([currentOrderId]) in bold; a tap goes to the [listener]. */
class ActiveOrdersAdapter(
    private val items: ArrayList<OrderHistoryItem>,
    private val activity: AppCompatActivity,
    private val listener: ItemActionListener,
    private val currentOrderId: Long
) : RecyclerView.Adapter<ActiveOrdersAdapter.Holder>() {

    /**
     * Looks up the three text views once per inflated row; the !! throws while the row is being
     * created if the layout lacks one of these ids.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val typeText: TextView = view.findViewById(R.id.txtRideType)!!
        val fromText: TextView = view.findViewById(R.id.txtFromLocation)!!
        val toText: TextView = view.findViewById(R.id.txtToLocation)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_active_order, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.typeText.text = GeoUtils.getOrderTypeName(item.orderType, activity)
        // Both weights are set, not only bold, because a recycled row keeps the style it had. For
        // example, a row bound to order 7 while 7 is current turns normal again when it is reused
        // for order 9.
        holder.typeText.setTypeface(null, if (item.orderId == currentOrderId) Typeface.BOLD else Typeface.NORMAL)
        // A null address shows the unknown_address text instead of a blank line; the destination
        // below does the same.
        holder.fromText.text = item.fromAddress ?: activity.getString(R.string.unknown_address)
        holder.toText.text = item.toAddress ?: activity.getString(R.string.unknown_address)
        // A new listener on each bind ties the click to this position's order, so a recycled row
        // never reports the order it showed before.
        holder.itemView.setOnClickListener(SelectionClickListener(listener, item, 1))
    }

    override fun getItemCount() = items.size
}
