/*
 * A region as Gson reads it: a name and a country code.
 */
package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

data class RegionModel(
    @field:SerializedName("name") val name: String?,
    @field:SerializedName("countryCode") val countryCode: String?
)
