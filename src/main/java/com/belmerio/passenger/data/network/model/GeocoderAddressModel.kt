/*
 * Holds one address component's long and short name, read from long_name and short_name.
 */
package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

data class GeocoderAddressModel(
        @field:SerializedName("long_name") val long_name: String,
        @field:SerializedName("short_name") val short_name: String
)
