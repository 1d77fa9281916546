/*
 * Holds one route that Gson parses from the JSON keys named in its SerializedName annotations.
 */
package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only encodedPoints is a var, so it alone can be reassigned after parsing.
 */
data class RouteModel(
    @SerializedName("encodedPoints")
    var encodedPoints: String,
    @SerializedName("distance")
    val distance: Long,
    @SerializedName("duration")
    val duration: Long,
    @SerializedName("price")
    val price: Float,
    @SerializedName("currency")
    val currency: String,
)
