package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.adapters.StoreViewHolder
import app.dialogs.SelectionClickListener
import app.dialogs.StorePhoneClickListener
import app.dialogs.StoreWebsiteClickListener
import app.order.model.StoreItem
import com.belmerio.passenger.R
import listeners.StoreClickListener

/**
 * Lists the [shown] stores; the search filter narrows [all] to the stores whose name holds the
 * query. A row opens the store's details, its info and call texts open the website and the dialer.
 */
class StoreAdapter(
    private var all: List<StoreItem>,
    private var shown: List<StoreItem>,
    @JvmField val context: Context,
    private val listener: StoreClickListener
) : RecyclerView.Adapter<StoreViewHolder>(), Filterable {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        StoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store, parent, false))

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        val item = shown[position]
        holder.nameText.text = item.name
        holder.descriptionText.text = item.description
        holder.infoText.setOnClickListener(StoreWebsiteClickListener(item, this, 2))
        holder.callText.setOnClickListener(StorePhoneClickListener(item, this, 1))
        holder.itemView.setOnClickListener(SelectionClickListener(listener, item, 4))
    }

    override fun getItemCount() = shown.size

    /** Shows [items] in place of the current rows, and searches them from now on. */
    fun updateItems(items: List<StoreItem>) {
        all = items
        shown = items
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val query = constraint?.toString()?.trim().orEmpty()
            return FilterResults().apply {
                values = all.filter { query.isEmpty() || it.name.orEmpty().contains(query, ignoreCase = true) }
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            shown = results.values as List<StoreItem>
            notifyDataSetChanged()
        }
    }
}
