package app.order.model

import android.os.Parcel
import android.os.Parcelable
import com.belmerio.passenger.data.network.model.OfferModel
import com.belmerio.passenger.data.network.results.GetOfferResults

/**
 * A driver's offer, shown in lists and dialogs and handed between screens. Each value is kept
 * once, under the name Java reads as a field; the other names callers use are read-only aliases.
 */
class OfferItem(
    @JvmField val offerId: Long,
    @JvmField val driverName: String?,
    driverCompany: String?,
    @JvmField val driverPhotoUrl: String?,
    @JvmField val driverPhoneNumber: String?,
    @JvmField val plateNo: String?,
    @JvmField val vehicleModel: String?,
    @JvmField val vehicleNumber: String?,
    @JvmField val availableSeats: Int,
    eta: Int,
    rating: Float?,
    @JvmField val price: Float,
    @JvmField val discountPercent: Float,
    discountFix: Float,
    @JvmField val currency: String?,
    promoCode: Float,
    @JvmField val note: String?
) : Parcelable {
    @JvmField val companyName = driverCompany
    /** Minutes until the driver arrives. */
    @JvmField val etaMinutes = eta
    @JvmField val driverRating = rating
    @JvmField val discountAmount = discountFix
    /** Value of the promo code used, taken off after the driver's discount. */
    @JvmField val extraDiscount = promoCode

    val driverCompany: String? get() = companyName
    val arrivesTime: Int get() = etaMinutes
    val rating: Float? get() = driverRating
    val discountFix: Float get() = discountAmount
    val promoCodeValue: Float get() = extraDiscount

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(offerId)
        parcel.writeString(driverName)
        parcel.writeString(companyName)
        parcel.writeString(driverPhotoUrl)
        parcel.writeString(driverPhoneNumber)
        parcel.writeString(plateNo)
        parcel.writeString(vehicleModel)
        parcel.writeString(vehicleNumber)
        parcel.writeInt(availableSeats)
        parcel.writeInt(etaMinutes)
        parcel.writeValue(driverRating)
        parcel.writeFloat(price)
        parcel.writeFloat(discountPercent)
        parcel.writeFloat(discountAmount)
        parcel.writeString(currency)
        parcel.writeFloat(extraDiscount)
        parcel.writeString(note)
    }

    override fun describeContents() = 0

    companion object {
        /** An offer as the server lists it, with the value of the promo code used on the order. */
        @JvmStatic
        fun from(offer: OfferModel, promoCode: Float) = OfferItem(
            offer.offerId, offer.driverName, offer.driverCompany, offer.driverPhotoUrl, offer.driverPhoneNumber,
            offer.plateNo, offer.vehicleModel, offer.vehicleNumber, offer.availableSeats, offer.eta, offer.rating,
            offer.price, offer.discountPercent, offer.discountFix, offer.currency, promoCode, offer.note
        )

        /** Offer [offerId] as the server sends it alone, with the value of the promo code used on the order. */
        @JvmStatic
        fun from(offerId: Long, offer: GetOfferResults, promoCode: Float) = OfferItem(
            offerId, offer.driverName, offer.driverCompany, offer.driverPhotoUrl, offer.driverPhoneNumber,
            offer.plateNo, offer.vehicleModel, offer.vehicleNumber, offer.availableSeats, offer.eta, offer.rating,
            offer.price, offer.discountPercent, offer.discountFix, offer.currency, promoCode, offer.note
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<OfferItem> {
            override fun createFromParcel(parcel: Parcel) = OfferItem(
                parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readInt(), parcel.readInt(), parcel.readValue(null) as Float?,
                parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readString(),
                parcel.readFloat(), parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<OfferItem>(size)
        }
    }
}
