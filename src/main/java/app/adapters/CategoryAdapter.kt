/*
 * Binds each ItemCategory in the caller's list to an item_notification row with its title, message
 * and formatted date. The read flag sets the title weight on every bind, and the click handler is
 * rebuilt on each bind with the listener, the item and mode 1.
 */
package app.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.StoreWebsiteClickListener
import app.listeners.CategoryListener
import app.order.model.ItemCategory
import com.belmerio.passenger.R
import java.text.SimpleDateFormat
import java.util.Locale

/** Lists the notifications, unread ones in bold; a tap goes to the [listener]. */
class CategoryAdapter(
    private val items: ArrayList<ItemCategory>,
    private val activity: AppCompatActivity,
    private val listener: CategoryListener
) : RecyclerView.Adapter<CategoryAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.txtTitle)!!
        val messageText: TextView = view.findViewById(R.id.txtMessage)!!
        val dateText: TextView = view.findViewById(R.id.txtDate)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.titleText.text = item.title
        // Both weights are set, so a recycled row drops its earlier bold: a row that showed an
        // unread title turns normal when it is reused for a read one.
        holder.titleText.setTypeface(null, if (item.isRead) Typeface.NORMAL else Typeface.BOLD)
        holder.messageText.text = item.message
        // A new SimpleDateFormat is made on each bind from the localized date_format pattern.
        // format(Object) accepts a Date or a Number of epoch milliseconds and throws
        // IllegalArgumentException for any other type.
        holder.dateText.text = SimpleDateFormat(activity.getString(R.string.date_format), Locale.getDefault()).format(item.datetime)
        holder.itemView.setOnClickListener(StoreWebsiteClickListener(listener, item, 1))
    }

    override fun getItemCount() = items.size
}
