package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Each field is bound to the JSON key named in its b_2 annotation, so renaming a property is safe
 * but changing a key string breaks parsing. Text fields are nullable because the payload may omit
 * them; numeric fields other than rating are non-null and carry no unit or range here.
 */
data class OfferModel constructor(
    @field:b_2("offerId")
    val offerId: Long,
    @field:b_2("driverName")
    val driverName: String?,
    @field:b_2("driverCompany")
    val driverCompany: String?,
    @field:b_2("driverPhotoUrl")
    val driverPhotoUrl: String?,
    @field:b_2("driverPhoneNumber")
    val driverPhoneNumber: String?,
    @field:b_2("plateNo")
    val plateNo: String?,
    @field:b_2("vehicleModel")
    val vehicleModel: String?,
    @field:b_2("vehicleNumber")
    val vehicleNumber: String?,
    @field:b_2("availableSeats")
    val availableSeats: Int,
    @field:b_2("note")
    val note: String?,
    @field:b_2("eta")
    val eta: Int,
    @field:b_2("rating")
    val rating: Float?,
    @field:b_2("price")
    val price: Float,
    @field:b_2("discountPercent")
    val discountPercent: Float,
    @field:b_2("discountFix")
    val discountFix: Float,
    @field:b_2("currency")
    val currency: String?,
)
