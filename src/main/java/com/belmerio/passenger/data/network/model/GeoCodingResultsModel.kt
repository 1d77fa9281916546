/*
 * Holds one geocoding result: address parts, formatted address, place id, coordinates and location
 * type, all keyed by snake_case JSON names.
 */
package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields without calling the constructor, so a missing key leaves a non-null property
 * null.
 */
data class GeoCodingResultsModel(
        @field:SerializedName("address_components") val address_components: List<GeocoderAddressModel>,
        @field:SerializedName("formatted_address") val formatted_address: String,
        @field:SerializedName("place_id") val place_id: String,
        @field:SerializedName("geometry") val geometry: GeometryModel,
        @field:SerializedName("location_type") val location_type: String
)
