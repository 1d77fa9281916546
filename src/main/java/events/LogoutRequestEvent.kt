package events

import com.belmerio.passenger.data.network.request.body.UserBody

/** Asks the server to log the user out. */
data class LogoutRequestEvent(val body: UserBody)
