package events

/** Asks the server for the offers made on an order. */
data class RefreshOffersEvent(val orderId: Long)
