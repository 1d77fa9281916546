package app.listeners

import app.order.model.MyPlace

/** A tap on a saved place row. */
interface PlaceListener {
    fun onPlaceClicked(place: MyPlace)
}
