package app.events

/** Asks for the address of a point picked on the map. */
data class LocationEvent(val latitude: Double, val longitude: Double)
