/*
 * Holds seven Boolean feature flags that Gson reads from JSON keys with the same names.
 */
package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

data class AvailableFeaturesModel(
        @field:SerializedName("privateByKm") val privateByKm: Boolean,
        @field:SerializedName("shareByKm") val shareByKm: Boolean,
        @field:SerializedName("taxiByKm") val taxiByKm: Boolean,
        @field:SerializedName("taxiByBidding") val taxiByBidding: Boolean,
        @field:SerializedName("shareByBidding") val shareByBidding: Boolean,
        @field:SerializedName("asap") val asap: Boolean,
        @field:SerializedName("delivery") val delivery: Boolean
)
