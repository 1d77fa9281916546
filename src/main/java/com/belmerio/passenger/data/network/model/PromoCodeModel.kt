package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * Fields map to JSON keys through SerializedName; expiresAt, value and type are non-null, so their units and
 * codes come from the payload.
 */
data class PromoCodeModel(

    @field:SerializedName("code")
    val code: String?,

    @field:SerializedName("expiresAt")
    val expiresAt: Long,

    @field:SerializedName("value")
    val value: Float,

    @field:SerializedName("currency")
    val currency: String?,

    @field:SerializedName("type")
    val type: Int

)
