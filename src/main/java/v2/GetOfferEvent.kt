package v2

/** Asks the server for one offer. */
data class GetOfferEvent(val id: Long)
