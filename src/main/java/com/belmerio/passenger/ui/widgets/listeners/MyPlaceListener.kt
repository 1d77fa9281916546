package com.belmerio.passenger.ui.widgets.listeners

import android.app.Dialog
import app.order.model.MyPlace

/** Edit and delete choices of a saved place's dialog; each closes the [dialog]. */
interface MyPlaceListener {
    fun editPlace(place: MyPlace, dialog: Dialog)

    fun deletePlace(place: MyPlace?, dialog: Dialog)
}
