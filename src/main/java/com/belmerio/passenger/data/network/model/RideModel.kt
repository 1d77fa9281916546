package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The text fields and rating may be null, while the ids, codes, amounts, promo flag and datetime
 * are primitives that always hold a value.
 */
data class RideModel(
    @b_2("fromAddress") val fromAddress: String?,
    @b_2("toAddress") val toAddress: String?,
    @b_2("driverName") val driverName: String?,
    @b_2("driverCompany") val driverCompany: String?,
    @b_2("driverPhotoUrl") val driverPhotoUrl: String?,
    @b_2("orderId") val orderId: Long,
    @b_2("orderType") val orderType: Int,
    @b_2("orderStatus") val orderStatus: Int,
    @b_2("usedPromoCode") val usedPromoCode: Boolean,
    @b_2("promoCodeValue") val promoCodeValue: Float,
    @b_2("price") val price: Float,
    @b_2("discountPercent") val discountPercent: Float,
    @b_2("discountFix") val discountFix: Float,
    @b_2("currency") val currency: String?,
    @b_2("rating") val rating: Float?,
    @b_2("datetime") val datetime: Long
)
