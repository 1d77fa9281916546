package app.order.model

/** One chat line; [userType] (an enums.UserType value) says who wrote it, [datetime] in ms. */
data class ChatMessage(val userType: Int, val message: String, val datetime: Long)
