package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both names are non-null, and equality compares id and both names.
 */
data class StoreCategoryModel(
    @b_2("id")
    val id: Long,
    @b_2("nameMk")
    val nameMk: String,
    @b_2("nameEn")
    val nameEn: String
)
