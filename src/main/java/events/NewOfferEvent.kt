package events

/** A driver made a new offer. */
data class NewOfferEvent(val offerId: Long)
