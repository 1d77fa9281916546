package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Fields map to JSON keys through b_2; expiresAt, value and type are non-null, so their units and
 * codes come from the payload.
 */
data class PromoCodeModel(

    @field:b_2("code")
    val code: String?,

    @field:b_2("expiresAt")
    val expiresAt: Long,

    @field:b_2("value")
    val value: Float,

    @field:b_2("currency")
    val currency: String?,

    @field:b_2("type")
    val type: Int

)
