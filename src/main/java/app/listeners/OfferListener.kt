package app.listeners

import app.order.model.OfferItem

/** A tap on an offer row. */
interface OfferListener {
    fun onOfferClicked(offerItem: OfferItem)
}
