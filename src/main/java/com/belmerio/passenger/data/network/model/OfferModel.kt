package com.belmerio.passenger.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * Each field is bound to the JSON key named in its SerializedName annotation, so renaming a property is safe
 * but changing a key string breaks parsing. Text fields are nullable because the payload may omit
 * them; numeric fields other than rating are non-null and carry no unit or range here.
 */
data class OfferModel constructor(
    @field:SerializedName("offerId")
    val offerId: Long,
    @field:SerializedName("driverName")
    val driverName: String?,
    @field:SerializedName("driverCompany")
    val driverCompany: String?,
    @field:SerializedName("driverPhotoUrl")
    val driverPhotoUrl: String?,
    @field:SerializedName("driverPhoneNumber")
    val driverPhoneNumber: String?,
    @field:SerializedName("plateNo")
    val plateNo: String?,
    @field:SerializedName("vehicleModel")
    val vehicleModel: String?,
    @field:SerializedName("vehicleNumber")
    val vehicleNumber: String?,
    @field:SerializedName("availableSeats")
    val availableSeats: Int,
    @field:SerializedName("note")
    val note: String?,
    @field:SerializedName("eta")
    val eta: Int,
    @field:SerializedName("rating")
    val rating: Float?,
    @field:SerializedName("price")
    val price: Float,
    @field:SerializedName("discountPercent")
    val discountPercent: Float,
    @field:SerializedName("discountFix")
    val discountFix: Float,
    @field:SerializedName("currency")
    val currency: String?,
)
