package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName as b_2

data class StoreModel(
    @b_2("name") val name: String,
    @b_2("infoUrl") val infoUrl: String?,
    @b_2("phoneNumber") val phoneNumber: String?,
    @b_2("idCategory") val idCategory: Long,
    @b_2("categoryName") val categoryName: String?,
    @b_2("description") val description: String?
) {
    /**
     * Lists every constructor property in declaration order. A null field prints as the text null.
     */
    override fun toString(): String =
        "StoreModel(name=$name, infoUrl=$infoUrl, phoneNumber=$phoneNumber,idCategory=$idCategory, categoryName=$categoryName,description=$description)"
}
