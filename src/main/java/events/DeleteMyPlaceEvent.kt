package events

import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to the deletion of the saved place [placeId]. */
data class DeleteMyPlaceEvent(val placeId: Long, val result: BaseResults?) {
    /** Same as [placeId]. */
    val id: Long get() = placeId
}
