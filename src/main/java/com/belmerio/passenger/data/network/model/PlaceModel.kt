/*
 * Carries one place decoded by Gson, each property read from the JSON key named in its
 * SerializedName annotation.
 */
package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * Coordinates, name and address are var, so callers may change them after parsing, while id,
 * placeType and placeId stay fixed.
 */
data class PlaceModel(
    @field:SerializedName("id")
    val id: Long,
    @field:SerializedName("placeType")
    val placeType: Int,
    @field:SerializedName("placeId")
    val placeId: String?,
    @field:SerializedName("latitude")
    var latitude: Double,
    @field:SerializedName("longitude")
    var longitude: Double,
    @field:SerializedName("name")
    var name: String?,
    @field:SerializedName("address")
    var address: String?
)
