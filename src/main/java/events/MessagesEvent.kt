package events

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.GetMessagesResults

/**
 * The chat of order [orderId]: the server's messages ([result]), or why loading them or sending one
 * failed ([errorResult]).
 */
data class MessagesEvent(val orderId: Long, val result: GetMessagesResults?, val errorResult: BaseResults?)
