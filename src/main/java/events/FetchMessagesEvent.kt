package events

/** Asks the server for the chat messages of an order (answered by [MessagesEvent]). */
data class FetchMessagesEvent(val orderId: Long)
