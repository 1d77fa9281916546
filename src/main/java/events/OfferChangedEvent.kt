package events

/** An offer changed on the server. */
data class OfferChangedEvent(val offerId: Long)
