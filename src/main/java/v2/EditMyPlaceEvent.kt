package v2

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to editing saved place [id]. */
data class EditMyPlaceEvent(val id: Long, val result: BaseResults?)
