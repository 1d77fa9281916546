package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * One route of a Google Directions reply.
 */
data class RoutesModel(
    @field:SerializedName("overview_polyline") val overviewPolyline: OverviewPolylineModel?,
    @field:SerializedName("legs") val legs: List<LegsModel>?
)

data class OverviewPolylineModel(@field:SerializedName("points") val points: String)

/**
 * A leg's distance in metres and duration in seconds are each the "value" of a text/value pair.
 */
data class LegsModel(
    @field:SerializedName("distance") val distance: Quantity,
    @field:SerializedName("duration") val duration: Quantity
) {
    data class Quantity(
        @field:SerializedName("text") val text: String?,
        @field:SerializedName("value") val value: Long
    )
}
