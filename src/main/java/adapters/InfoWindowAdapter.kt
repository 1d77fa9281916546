package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.belmerio.passenger.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/** Shows a marker's title (an address) over several lines in the map's default info window. */
class InfoWindowAdapter(private val inflater: LayoutInflater, private val context: Context) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? = null

    override fun getInfoContents(marker: Marker): View {
        val view = inflater.inflate(R.layout.item_info_window, null)
        view.findViewById<TextView>(R.id.txtTitle)!!.text = marker.title ?: context.getString(R.string.unknown_address)
        return view
    }
}
