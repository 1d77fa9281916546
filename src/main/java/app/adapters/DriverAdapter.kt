package app.adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.DialogClickListener
import app.dialogs.MyPlaceDialogFragment
import app.listeners.PlaceListener
import app.order.model.MyPlace
import com.belmerio.passenger.R
import com.belmerio.passenger.ui.widgets.listeners.MyPlaceListener

/**
 * Lists the saved places; a row's options icon opens the edit/delete popup for the [listener], and
 * a tap on the row goes to the host screen when it picks places (PlaceListener).
 */
class DriverAdapter(
    private val activity: AppCompatActivity,
    private val items: ArrayList<MyPlace>,
    private val listener: MyPlaceListener
) : RecyclerView.Adapter<ItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_place, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val place = items[position]
        holder.nameText.text = place.name
        holder.addressText.text = place.address
        holder.rbVehicleRating.setOnClickListener(DialogClickListener(this, place, holder, 2))
        holder.itemView.setOnClickListener { (activity as? PlaceListener)?.onPlaceClicked(place) }
    }

    override fun getItemCount() = items.size

    /** Opens the edit/delete popup of [place] next to [anchor]; its choice goes to the listener fragment. */
    fun onItemClick(place: MyPlace, anchor: View) {
        val dialog = MyPlaceDialogFragment(anchor)
        dialog.arguments = Bundle().apply { putParcelable("com.belmerio.passenger.EXTRA_MY_PLACE", place) }
        @Suppress("DEPRECATION")
        dialog.setTargetFragment(listener as Fragment, 1)
        dialog.show(activity.supportFragmentManager, "tag_my_place_dialog")
    }
}
