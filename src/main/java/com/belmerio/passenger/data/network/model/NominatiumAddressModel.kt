package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * The "address" object of a Nominatim reverse-geocoding reply.
 */
data class NominatiumAddressModel(
    @field:SerializedName("house") val house: String?,
    @field:SerializedName("house_number") val houseNumber: String?,
    @field:SerializedName("road") val road: String?,
    @field:SerializedName("suburb") val suburb: String?,
    @field:SerializedName("city") val city: String?,
    @field:SerializedName("postcode") val postcode: String?,
    @field:SerializedName("country") val country: String?
)
