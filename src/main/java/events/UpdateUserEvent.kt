package events

import com.belmerio.passenger.data.network.request.body.UserBody

/** Asks the server to update the user's push registration. */
data class UpdateUserEvent(val body: UserBody)
