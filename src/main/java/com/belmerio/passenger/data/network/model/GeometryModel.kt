/*
 * Holds a latitude and longitude pair that Gson reads from the lat and lng keys.
 */
package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

data class GeometryModel(
        @field:SerializedName("lat") val lat: Double,
        @field:SerializedName("lng") val lng: Double
)
