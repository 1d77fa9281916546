package events

/** An order changed on the server: asks for it again; [tag] travels on to the reply. */
data class OrderChangedEvent(val orderId: Long, val tag: Boolean)
