package events

import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.EditAccountResults

/** Reply to a profile edit: [result] on success, [errorResult] otherwise. */
data class ProfileUpdateEvent(
    @JvmField val result: EditAccountResults?,
    @JvmField val errorResult: BaseResults?
)
