package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * One chat message of an order; userType tells who wrote it (UserType).
 */
data class MessageModel(
    @field:SerializedName("userType") val userType: Int,
    @field:SerializedName("message") val message: String?,
    @field:SerializedName("datetime") val datetime: Long
)
