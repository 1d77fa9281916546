package app.events

/** Address found for a location on the device; [status] 0 means found. */
data class AddressResultEvent(
    val status: Int,
    val placeId: String?,
    val name: String?,
    val address: String?,
    val latitude: Double,
    val longitude: Double
)
