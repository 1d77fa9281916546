package app.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmerio.passenger.R

/** A row of the My places list; [rbVehicleRating] is its options icon, where the edit/delete popup opens. */
class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameText: TextView = view.findViewById(R.id.txtPlaceName)!!
    val addressText: TextView = view.findViewById(R.id.txtPlaceAddress)!!
    val rbVehicleRating: View = view.findViewById(R.id.ivOptions)!!
}
