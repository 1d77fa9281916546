package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * encodedPoints alone is var, so reassigning it changes equals and hashCode.
 */
data class RouteModel(
    @b_2("encodedPoints")
    var encodedPoints: String,
    @b_2("distance")
    val distance: Long,
    @b_2("duration")
    val duration: Long,
    @b_2("price")
    val price: Float,
    @b_2("currency")
    val currency: String,
)
