package events

import com.belmerio.passenger.data.network.request.body.UserBody

/** Asks the server to delete the user's account. */
data class DeleteAccountRequest(val body: UserBody)
