/*
 * Holds one store entry that Gson fills from the JSON keys named in its SerializedName
 * annotations.
 */
package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

data class StoreModel(
    @SerializedName("name") val name: String,
    @SerializedName("infoUrl") val infoUrl: String?,
    @SerializedName("phoneNumber") val phoneNumber: String?,
    @SerializedName("idCategory") val idCategory: Long,
    @SerializedName("categoryName") val categoryName: String?,
    @SerializedName("description") val description: String?
) {
    /**
     * Replaces the data class's generated toString. It prints all six properties as name=value
     * pairs in declaration order.
     */
    override fun toString(): String =
        "StoreModel(name=$name, infoUrl=$infoUrl, phoneNumber=$phoneNumber,idCategory=$idCategory, categoryName=$categoryName,description=$description)"
}
