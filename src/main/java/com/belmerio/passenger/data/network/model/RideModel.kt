/*
 * Holds one ride record that Gson fills from JSON, binding each property to the key named in its
 * SerializedName annotation.
 */
package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * The five text fields, currency and rating are nullable, so JSON null loads without a type clash.
 * As a data class it gets equals, hashCode and copy over all sixteen properties.
 */
data class RideModel(
    @SerializedName("fromAddress") val fromAddress: String?,
    @SerializedName("toAddress") val toAddress: String?,
    @SerializedName("driverName") val driverName: String?,
    @SerializedName("driverCompany") val driverCompany: String?,
    @SerializedName("driverPhotoUrl") val driverPhotoUrl: String?,
    @SerializedName("orderId") val orderId: Long,
    @SerializedName("orderType") val orderType: Int,
    @SerializedName("orderStatus") val orderStatus: Int,
    @SerializedName("usedPromoCode") val usedPromoCode: Boolean,
    @SerializedName("promoCodeValue") val promoCodeValue: Float,
    @SerializedName("price") val price: Float,
    @SerializedName("discountPercent") val discountPercent: Float,
    @SerializedName("discountFix") val discountFix: Float,
    @SerializedName("currency") val currency: String?,
    @SerializedName("rating") val rating: Float?,
    @SerializedName("datetime") val datetime: Long
)
