package app.events

import android.location.Location
import com.belmerio.passenger.data.network.model.LocationModel
import com.belmerio.passenger.data.network.results.NominatiumReverseGeocodingResults

/**
 * The address of the map's centre: posted without [result] to ask for it, and again with the
 * reverse-geocoding [result] as the reply.
 */
data class AddressResolvedEvent(
    val location: LocationModel?,
    val currentLocation: Location?,
    val result: NominatiumReverseGeocodingResults? = null
)
