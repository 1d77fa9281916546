/*
 * Builds a read-only summary dialog for one ride or delivery order, passed in the fragment
 * arguments as a Parcelable ActiveRide. onCreateDialog inflates dialog_order_info and looks up
 * each row. For every field it then either writes the value or hides both the value and its title
 * with GONE, so only the rows the order actually carries stay on screen. Numeric fields use
 * DEFAULT_VALUE (zero) to mean "not set". The order type picks the block that applies: ride
 * pricing with discounts for non-Delivery orders, and package, delivery and total amounts for
 * Delivery orders. The finished AlertDialog has one OK button that only dismisses it.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.enums.Currency
import enums.OrderStatus
import enums.OrderType
import app.order.model.PaymentMode
import app.order.model.PricingType
import app.order.model.WeightRange
import entities.ActiveRide
import com.belmerio.passenger.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * All fields are read once, when the dialog is created, and nothing is refreshed if the order
 * changes while it is showing.
 */
class OrderInfoDialog : DialogFragment() {
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws if the fragment is not attached or its host is not an AppCompatActivity,
        // so show this dialog only from such an activity.
        val activity = getActivity() as AppCompatActivity
        // Read only in the no-fixed-price branch below, where the stored phone_country_code
        // decides whether the taximeter text is shown; a missing key reads as an empty string and
        // falls through to hiding the price block.
        val prefs: SharedPreferences =
            activity.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE)
        // Without arguments, or without a value under this key, activeRide is null and the whole
        // fill-in block is skipped, so the layout keeps its own default texts and visibility.
        val activeRide = if (arguments != null) {
            requireArguments().getParcelable<ActiveRide>("com.belmerio.passenger.EXTRA_ACTIVE_RIDE")
        } else {
            null
        }

        // Get Each Dialogue Items such as mFromLocationTextView and etc
        val dialogView = View.inflate(activity, R.layout.dialog_order_info, null)
        // Most rows are fetched as a title view plus a value view because hiding a field means
        // setting GONE on the pair, not just clearing its text.
        val mFromLocationTextView = dialogView.findViewById<TextView>(R.id.txtFromLocation)
        val mToLocationTextView = dialogView.findViewById<TextView>(R.id.txtToLocation)
        val mDriverTextView = dialogView.findViewById<TextView>(R.id.txtDriver)
        val mDriverRatingBar = dialogView.findViewById<RatingBar>(R.id.rbDriverRating)
        val mDriverRatingTextView = dialogView.findViewById<TextView>(R.id.txtDriverRating)
        val mStoreTitleTextView = dialogView.findViewById<TextView>(R.id.txtStoreTitle)
        val mStoreTextView = dialogView.findViewById<TextView>(R.id.txtStore)
        val mStorePhoneNumberTitleTextView =
            dialogView.findViewById<TextView>(R.id.txtStorePhoneNumberTitle)
        val mStorePhoneNumberTextView = dialogView.findViewById<TextView>(R.id.txtStorePhoneNumber)
        val mCompanyTitleTextView = dialogView.findViewById<TextView>(R.id.txtCompanyTitle)
        val mCompanyTextView = dialogView.findViewById<TextView>(R.id.txtCompany)
        val mPhoneNumberTitleTextView = dialogView.findViewById<TextView>(R.id.txtPhoneNumberTitle)
        val mPhoneNumberTextView = dialogView.findViewById<TextView>(R.id.txtPhoneNumber)
        val mVehicleModelTitleTextView = dialogView.findViewById<TextView>(R.id.txtVehicleModelTitle)
        val mVehicleModelTextView = dialogView.findViewById<TextView>(R.id.txtVehicleModel)
        val mVehicleNumberTitleTextView = dialogView.findViewById<TextView>(R.id.txtVehicleNumberTitle)
        val mVehicleNumberTextView = dialogView.findViewById<TextView>(R.id.txtVehicleNumber)
        val mVehicleLicenseNumberTitleTextView =
            dialogView.findViewById<TextView>(R.id.txtVehicleLicenseNumberTitle)
        val mVehicleLicenseNumberTextView =
            dialogView.findViewById<TextView>(R.id.txtVehicleLicenseNumber)
        val mPriceTitleTextView = dialogView.findViewById<TextView>(R.id.txtPriceTitle)
        val mPriceTextView = dialogView.findViewById<TextView>(R.id.txtPrice)
        val mDiscountTitleTextView = dialogView.findViewById<TextView>(R.id.txtDiscountTitle)
        val mDiscountTextView = dialogView.findViewById<TextView>(R.id.txtDiscount)
        val mFinalPriceTitleTextView = dialogView.findViewById<TextView>(R.id.txtFinalPriceTitle)
        val mFinalPriceTextView = dialogView.findViewById<TextView>(R.id.txtFinalPrice)
        val mOrderNumberTitleTextView =
            dialogView.findViewById<TextView>(R.id.txtOrderNumberTitle)
        val mOrderNumberTextView =
            dialogView.findViewById<TextView>(R.id.txtOrderNumber)
        val mMaxTimeDeliveryTimeTitleTextView =
            dialogView.findViewById<TextView>(R.id.txtMaxTimeDeliveryTitle)
        val mMaxTimeDeliveryTimeTextView =
            dialogView.findViewById<TextView>(R.id.txtMaxTimeDelivery)
        val mPackageWeightTitleTextView =
            dialogView.findViewById<TextView>(R.id.txtPackageWeightTitle)
        val mPackageWeightTextView =
            dialogView.findViewById<TextView>(R.id.txtPackageWeight)
        val mPricePackageTitleTextView =
            dialogView.findViewById<TextView>(R.id.txtPricePackageTitle)
        val mPricePackageTextView =
            dialogView.findViewById<TextView>(R.id.txtPricePackage)
        val mDeliveryPriceTitleTextView =
            dialogView.findViewById<TextView>(R.id.txtDeliveryPriceTitle)
        val mDeliveryPriceTextView =
            dialogView.findViewById<TextView>(R.id.txtDeliveryPrice)
        val mTotalPriceTitleTextView =
            dialogView.findViewById<TextView>(R.id.txtTotalPriceTitle)
        val mTotalPriceTextView =
            dialogView.findViewById<TextView>(R.id.txtTotalPrice)

        if (activeRide != null) {
            // Address and driver rows are never hidden; a null or empty value shows a placeholder
            // string instead.
            if (activeRide.fromAddress.isNullOrEmpty()) {
                mFromLocationTextView.text = getString(R.string.no_address)
            } else {
                mFromLocationTextView.text = activeRide.fromAddress
            }
            if (activeRide.toAddress.isNullOrEmpty()) {
                mToLocationTextView.text = getString(R.string.no_address)
            } else {
                mToLocationTextView.text = activeRide.toAddress
            }
            // Store, company and vehicle rows follow the other rule: a null or empty value hides
            // the title and value pair entirely.
            if (activeRide.storeName.isNullOrEmpty()) {
                mStoreTitleTextView.visibility = View.GONE
                mStoreTextView.visibility = View.GONE
            } else {
                mStoreTextView.text = activeRide.storeName
            }
            if (activeRide.storePhone.isNullOrEmpty()) {
                mStorePhoneNumberTitleTextView.visibility = View.GONE
                mStorePhoneNumberTextView.visibility = View.GONE
            } else {
                mStorePhoneNumberTextView.text = activeRide.storePhone
            }
            if (activeRide.driverName.isNullOrEmpty()) {
                mDriverTextView.text = getString(R.string.unknown_driver)
            } else {
                mDriverTextView.text = activeRide.driverName
            }
            if (activeRide.driverRating != null) {
                mDriverRatingBar.rating = activeRide.driverRating!!
                mDriverRatingTextView.visibility = View.GONE
            } else {
                mDriverRatingTextView.visibility = View.VISIBLE
                mDriverRatingBar.visibility = View.GONE
            }
            mDriverRatingTextView.visibility = View.GONE
            mDriverRatingBar.visibility = View.GONE
            if (activeRide.companyName.isNullOrEmpty()) {
                mCompanyTitleTextView.visibility = View.GONE
                mCompanyTextView.visibility = View.GONE
            } else {
                mCompanyTextView.text = activeRide.companyName
            }
            // The phone row needs both a non-empty phoneNumber and a non-empty driverName, e.g. a
            // phoneNumber with an empty driverName still hides the row.
            if (activeRide.phoneNumber.isNotEmpty()) {
                if (!activeRide.driverName.isNullOrEmpty()) {
                    mPhoneNumberTextView.text = activeRide.phoneNumber
                } else {
                    mPhoneNumberTitleTextView.visibility = View.GONE
                    mPhoneNumberTextView.visibility = View.GONE
                }
            } else {
                mPhoneNumberTitleTextView.visibility = View.GONE
                mPhoneNumberTextView.visibility = View.GONE
            }
            if (activeRide.vehicleModel.isNullOrEmpty()) {
                mVehicleModelTitleTextView.visibility = View.GONE
                mVehicleModelTextView.visibility = View.GONE
            } else {
                mVehicleModelTextView.text = activeRide.vehicleModel
            }
            if (activeRide.vehicleNumber.isNullOrEmpty()) {
                mVehicleNumberTitleTextView.visibility = View.GONE
                mVehicleNumberTextView.visibility = View.GONE
            } else {
                mVehicleNumberTextView.text = activeRide.vehicleNumber
            }
            if (activeRide.vehicleLicenseNumber.isNullOrEmpty()) {
                mVehicleLicenseNumberTitleTextView.visibility = View.GONE
                mVehicleLicenseNumberTextView.visibility = View.GONE
            } else {
                mVehicleLicenseNumberTextView.text = activeRide.vehicleLicenseNumber
            }
            // Fixed-price branch: a non-zero price on any non-Delivery order. Delivery orders and
            // zero-priced rides always fall through to the country-code check. Euro amounts print
            // the Float with f_s, other currencies print the value truncated by toInt with d_s,
            // e.g. 149.9 shows as 149.
            if (activeRide.price != DEFAULT_VALUE.toFloat() && activeRide.orderType != OrderType.Delivery.value) {
                if (activeRide.currency == Currency.EURO.value) {
                    mPriceTextView.text = String.format(
                        getString(R.string.f_s),
                        activeRide.price,
                        activeRide.currency
                    )
                } else {
                    mPriceTextView.text = String.format(
                        getString(R.string.d_s),
                        activeRide.price.toInt(),
                        activeRide.currency
                    )
                }
                // Discount and final-price rows appear only if at least one of percent, fixed
                // amount or promo is non-zero. Percent takes precedence over the fixed amount:
                // when both are set, discountAmount is neither shown nor subtracted.
                if (activeRide.discountPercent != DEFAULT_VALUE.toFloat() ||
                    activeRide.discountAmount != DEFAULT_VALUE.toFloat() ||
                    activeRide.promoAmount != DEFAULT_VALUE.toFloat()
                ) {
                    var finalPrice = activeRide.price
                    if (activeRide.discountPercent != DEFAULT_VALUE.toFloat()) {
                        mDiscountTextView.text = String.format(
                            getString(R.string.d_percent),
                            activeRide.discountPercent.toInt()
                        )
                        // The percentage comes off first and the promo afterwards, e.g. price 200
                        // with 10% and promo 20 gives 200 - 20 = 180, then 180 - 20 = 160.
                        finalPrice = finalPrice.minus(
                            (activeRide.discountPercent * finalPrice) / 100F
                        )
                        if (activeRide.promoAmount != DEFAULT_VALUE.toFloat()) {
                            // append keeps the percentage text and adds the promo part after it in
                            // the same row.
                            mDiscountTextView.append(
                                String.format(
                                    getString(R.string.and_promo_code),
                                    activeRide.promoAmount,
                                    activeRide.currency
                                )
                            )
                            finalPrice = finalPrice.minus(activeRide.promoAmount)
                        }
                    } else if (activeRide.discountAmount != DEFAULT_VALUE.toFloat()) {
                        if (activeRide.currency == Currency.EURO.value) {
                            mDiscountTextView.text = String.format(
                                getString(R.string.f_s),
                                activeRide.discountAmount,
                                activeRide.currency
                            )
                        } else {
                            mDiscountTextView.text = String.format(
                                getString(R.string.d_s),
                                activeRide.discountAmount.toInt(),
                                activeRide.currency
                            )
                        }
                        // Fixed-amount path, e.g. price 200 with discountAmount 30 and promo 10
                        // gives 170, then 160.
                        finalPrice = finalPrice.minus(activeRide.discountAmount)
                        if (activeRide.promoAmount != DEFAULT_VALUE.toFloat()) {
                            mDiscountTextView.append(
                                String.format(
                                    getString(R.string.and_promo_code),
                                    activeRide.promoAmount,
                                    activeRide.currency
                                )
                            )
                            finalPrice = finalPrice.minus(activeRide.promoAmount)
                        }
                    } else {
                        // Reached only when promoAmount is the sole non-zero deduction; the title
                        // row is relabelled so the amount reads as a promo code rather than a
                        // discount.
                        mDiscountTitleTextView.text = getString(R.string.promo_code1)
                        // Only Promo Code
                        if (activeRide.currency == Currency.EURO.value) {
                            mDiscountTextView.text = String.format(
                                getString(R.string.f_s),
                                activeRide.promoAmount,
                                activeRide.currency
                            )
                        } else {
                            mDiscountTextView.text = String.format(
                                getString(R.string.d_s),
                                activeRide.promoAmount.toInt(),
                                activeRide.currency
                            )
                        }
                        finalPrice = finalPrice.minus(activeRide.promoAmount)
                    }
                    // Compares the computed Float with the original exactly; if the deductions
                    // leave it unchanged, the final-price row is hidden instead of repeating the
                    // price.
                    if (finalPrice == activeRide.price) {
                        mFinalPriceTitleTextView.visibility = View.GONE
                        mFinalPriceTextView.visibility = View.GONE
                    } else if (activeRide.currency == Currency.EURO.value) {
                        mFinalPriceTextView.text = String.format(
                            getString(R.string.f_s),
                            finalPrice,
                            activeRide.currency
                        )
                    } else {
                        mFinalPriceTextView.text = String.format(
                            getString(R.string.d_s),
                            finalPrice.toInt(),
                            activeRide.currency
                        )
                    }
                } else {
                    mDiscountTitleTextView.visibility = View.GONE
                    mDiscountTextView.visibility = View.GONE
                    mFinalPriceTitleTextView.visibility = View.GONE
                    mFinalPriceTextView.visibility = View.GONE
                }
            } else if (prefs.getString("phone_country_code", "") == "+389") {
                // No fixed price: the taximeter note is shown only for +389 numbers
                mPriceTextView.text = String.format(
                    activity.getString(R.string.taximeter)
                )
                // Here discountAmount is checked before discountPercent, the reverse of the
                // fixed-price branch, and nothing is subtracted, so the final-price row below is
                // always hidden.
                if (activeRide.discountAmount != DEFAULT_VALUE.toFloat()) {
                    if (activeRide.currency == Currency.EURO.value) {
                        mDiscountTextView.text = String.format(
                            getString(R.string.f_s),
                            activeRide.discountAmount,
                            activeRide.currency
                        )
                    } else {
                        mDiscountTextView.text = String.format(
                            getString(R.string.d_s),
                            activeRide.discountAmount.toInt(),
                            activeRide.currency
                        )
                    }
                } else if (activeRide.discountPercent != DEFAULT_VALUE.toFloat()) {
                    mDiscountTextView.text = String.format(
                        getString(R.string.d_percent),
                        activeRide.discountPercent.toInt()
                    )
                } else {
                    mDiscountTitleTextView.visibility = View.GONE
                    mDiscountTextView.visibility = View.GONE
                }
                mFinalPriceTitleTextView.visibility = View.GONE
                mFinalPriceTextView.visibility = View.GONE
            } else {
                // Neither a fixed ride price nor the +389 code applies, so the price, discount and
                // final-price rows are all hidden.
                mPriceTitleTextView.visibility = View.GONE
                mPriceTextView.visibility = View.GONE
                mDiscountTitleTextView.visibility = View.GONE
                mDiscountTextView.visibility = View.GONE
                mFinalPriceTitleTextView.visibility = View.GONE
                mFinalPriceTextView.visibility = View.GONE
            }
            // Order number, delivery time, package weight and the package, delivery and total
            // amounts below are Delivery-only rows; every other order type hides them.
            if (activeRide.orderType != OrderType.Delivery.value) {
                mOrderNumberTitleTextView.visibility =
                    View.GONE
                mOrderNumberTextView.visibility =
                    View.GONE
            } else {
                mOrderNumberTextView.text =
                    activeRide.orderNumber.toString()
            }

            // A zero deliveryTimeMillis counts as unset and hides the row; otherwise it is
            // formatted as a time of day with the time_format_24 pattern and the device's default
            // locale.
            if (activeRide.orderType == OrderType.Delivery.value
                && activeRide.deliveryTimeMillis != DEFAULT_VALUE.toLong()) {
                val sdf =
                    SimpleDateFormat(
                        getString(R.string.time_format_24),
                        Locale.getDefault()
                    )
                mMaxTimeDeliveryTimeTextView.text = sdf.format(activeRide.deliveryTimeMillis)
            } else {
                mMaxTimeDeliveryTimeTitleTextView.visibility = View.GONE
                mMaxTimeDeliveryTimeTextView.visibility = View.GONE
            }

            if (activeRide.orderType != OrderType.Delivery.value) {
                mPackageWeightTitleTextView.visibility =
                    View.GONE
                mPackageWeightTextView.visibility =
                    View.GONE
            } else {
                // Maps the stored weight-range code to a label with the kg suffix; an unrecognised
                // code falls back to the same "10+" label as TenPlusKg.
                when (activeRide.packageWeightRange) {
                    WeightRange.OneKg.value -> {
                        mPackageWeightTextView.text =
                            "1" + activity.getString(R.string.kg)
                    }

                    WeightRange.OneFiveKg.value -> {
                        mPackageWeightTextView.text =
                            "1-5" + activity.getString(R.string.kg)
                    }

                    WeightRange.FiveTenKg.value -> {
                        mPackageWeightTextView.text =
                            "5-10" + activity.getString(R.string.kg)
                    }

                    WeightRange.TenPlusKg.value -> {
                        mPackageWeightTextView.text =
                            "10+" + activity.getString(R.string.kg)
                    }

                    else -> {
                        mPackageWeightTextView.text =
                            "10+" + activity.getString(R.string.kg)
                    }
                }
            }

            // Package and delivery amounts use d_s_paid for the part the payment mode marks as
            // settled: the package under NOTHING or ONLY_DELIVERY. A zero packagePrice hides the
            // row.
            if (activeRide.orderType == OrderType.Delivery.value && activeRide.packagePrice != DEFAULT_VALUE) {
                if (activeRide.paymentMode == PaymentMode.NOTHING.value ||
                    activeRide.paymentMode == PaymentMode.ONLY_DELIVERY.value
                ) {
                    mPricePackageTextView.text = String.format(
                        getString(R.string.d_s_paid),
                        activeRide.packagePrice,
                        activeRide.currency
                    )
                } else {
                    mPricePackageTextView.text = String.format(
                        getString(R.string.d_s),
                        activeRide.packagePrice,
                        activeRide.currency
                    )
                }
            } else {
                mPricePackageTitleTextView.visibility = View.GONE
                mPricePackageTextView.visibility = View.GONE
            }
            // The delivery amount mirrors the package row, with ONLY_PRODUCT in place of
            // ONLY_DELIVERY, e.g. under ONLY_PRODUCT the delivery uses d_s_paid and the package
            // uses plain d_s.
            if (activeRide.orderType == OrderType.Delivery.value && activeRide.deliveryPrice != DEFAULT_VALUE) {
                if (activeRide.paymentMode == PaymentMode.NOTHING.value ||
                    activeRide.paymentMode == PaymentMode.ONLY_PRODUCT.value
                ) {
                    mDeliveryPriceTextView.text = String.format(
                        getString(R.string.d_s_paid),
                        activeRide.deliveryPrice,
                        activeRide.currency
                    )
                } else {
                    mDeliveryPriceTextView.text = String.format(
                        getString(R.string.d_s),
                        activeRide.deliveryPrice,
                        activeRide.currency
                    )
                }
            } else {
                mDeliveryPriceTitleTextView.visibility = View.GONE
                mDeliveryPriceTextView.visibility = View.GONE
            }
            // The total shows the amount not formatted with d_s_paid above: zero for NOTHING,
            // packagePrice for ONLY_PRODUCT, deliveryPrice for ONLY_DELIVERY, and totalPrice for
            // any other mode.
            if (activeRide.orderType == OrderType.Delivery.value) {
                // Orders in OrderPreparing or Pending status go through the pricing-type check
                // first, and a null pricingType hides the total like any other non-per-region
                // type; every other status goes straight to the payment-mode mapping.
                if (activeRide.orderStatus == OrderStatus.OrderPreparing.value
                    || activeRide.orderStatus == OrderStatus.Pending.value
                ) {
                    // A pending order shows the total price only with per-region pricing
                    if (activeRide.pricingType == null
                        || activeRide.pricingType != PricingType.PricePerRegion.value
                    ) {
                        mTotalPriceTitleTextView.visibility = View.GONE
                        mTotalPriceTextView.visibility = View.GONE
                    } else {
                        when (activeRide.paymentMode) {
                            // DEFAULT_VALUE doubles as the displayed amount here, so NOTHING
                            // prints zero in the order's currency.
                            PaymentMode.NOTHING.value -> {
                                mTotalPriceTextView.text = String.format(
                                    getString(R.string.d_s),
                                    DEFAULT_VALUE,
                                    activeRide.currency
                                )
                            }

                            PaymentMode.ONLY_PRODUCT.value -> {
                                mTotalPriceTextView.text = String.format(
                                    getString(R.string.d_s),
                                    activeRide.packagePrice,
                                    activeRide.currency
                                )
                            }

                            PaymentMode.ONLY_DELIVERY.value -> {
                                mTotalPriceTextView.text = String.format(
                                    getString(R.string.d_s),
                                    activeRide.deliveryPrice,
                                    activeRide.currency
                                )
                            }

                            else -> {
                                mTotalPriceTextView.text = String.format(
                                    getString(R.string.d_s),
                                    activeRide.totalPrice,
                                    activeRide.currency
                                )
                            }
                        }
                    }
                } else {
                    // Same mapping as the pending branch above, applied without the pricing-type
                    // condition.
                    when (activeRide.paymentMode) {
                        PaymentMode.NOTHING.value -> {
                            mTotalPriceTextView.text = String.format(
                                getString(R.string.d_s),
                                DEFAULT_VALUE,
                                activeRide.currency
                            )
                        }

                        PaymentMode.ONLY_PRODUCT.value -> {
                            mTotalPriceTextView.text = String.format(
                                getString(R.string.d_s),
                                activeRide.packagePrice,
                                activeRide.currency
                            )
                        }

                        PaymentMode.ONLY_DELIVERY.value -> {
                            mTotalPriceTextView.text = String.format(
                                getString(R.string.d_s),
                                activeRide.deliveryPrice,
                                activeRide.currency
                            )
                        }

                        else -> {
                            mTotalPriceTextView.text = String.format(
                                getString(R.string.d_s),
                                activeRide.totalPrice,
                                activeRide.currency
                            )
                        }
                    }
                }
            } else {
                // Non-Delivery orders never show a total row.
                mTotalPriceTitleTextView.visibility = View.GONE
                mTotalPriceTextView.visibility = View.GONE
            }
        }
        // The AlertDialog is built around the view even when activeRide was null; the OK button
        // only dismisses it and passes no result back.
        val builder = AlertDialog.Builder(activity)
        builder.setView(dialogView)
        builder.setTitle(resources.getString(R.string.order_info))
        builder.setNegativeButton(
            getString(R.string.ok)
        ) { dialogInterface, _ -> dialogInterface.dismiss() }
        return builder.create()
    }

    /**
     * DEFAULT_VALUE is the zero "unset" marker: it is compared as a Float for price and discount
     * fields, as a Long for deliveryTimeMillis, and as an Int for packagePrice and deliveryPrice.
     */
    companion object {
        const val DEFAULT_VALUE = 0
    }
}
