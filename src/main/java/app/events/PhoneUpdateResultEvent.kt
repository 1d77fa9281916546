package app.events

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to a phone number update. */
data class PhoneUpdateResultEvent(val result: BaseResults?)
