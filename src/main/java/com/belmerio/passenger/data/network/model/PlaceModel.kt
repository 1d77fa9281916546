package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Unlike the other fields, the coordinates, name and address are var, so a place can be edited in
 * place after parsing.
 */
data class PlaceModel(
    @field:b_2("id")
    val id: Long,
    @field:b_2("placeType")
    val placeType: Int,
    @field:b_2("placeId")
    val placeId: String?,
    @field:b_2("latitude")
    var latitude: Double,
    @field:b_2("longitude")
    var longitude: Double,
    @field:b_2("name")
    var name: String?,
    @field:b_2("address")
    var address: String?
)
