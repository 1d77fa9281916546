/*
 * Holds one store category that Gson parses, with an id and two name strings keyed nameMk and
 * nameEn.
 */
package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

data class StoreCategoryModel(
    @SerializedName("id")
    val id: Long,
    @SerializedName("nameMk")
    val nameMk: String,
    @SerializedName("nameEn")
    val nameEn: String
)
