/*
 * Builds the confirmation dialog for a driver's offer. It reads an OfferItem from the fragment
 * arguments and fills label/value rows from it, hiding each pair whose value is empty or zero. It
 * also works out the displayed price after discounts. The offer sits in a Ref.ObjectRef that is
 * shared with the positive button's OfferClickListener, while the negative button uses
 * DialogCancelListener2.CANCEL_ACCEPT_OFFER. onAttach, which the fragment lifecycle runs before
 * onCreateDialog, binds listener to the host activity, and that activity must implement
 * AcceptOfferListener.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.enums.Currency
import app.listeners.DialogCancelListener2
import app.order.model.OfferItem
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

class AcceptOfferDialogFragment : DialogFragment() {

    /**
     * Set in onAttach from the host activity; reading it before then throws
     * UninitializedPropertyAccessException, as with any lateinit property.
     */
    lateinit var listener: AcceptOfferListener
    /**
     * Created anew on every onCreateDialog; only phoneCountryCode is read, to choose how an offer
     * with a zero price is shown.
     */
    lateinit var prefs: AppPreferences

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = (this.activity as AppCompatActivity)
        val dialogView = View.inflate(activity, R.layout.dialog_accept_offer, null)

        // A mutable holder rather than a plain value, so the same object handed to
        // OfferClickListener below carries the offer; element stays null when there are no
        // arguments or the extra is absent.
        val offer = Ref.ObjectRef<OfferItem?>()

        var bundle: Bundle? = null

        if(arguments != null) {
            bundle = requireArguments()
            // The key must match the one the caller used when putting the offer into the arguments
            // bundle; a missing key leaves element null.
            offer.element = bundle.getParcelable<OfferItem>("com.belmerio.passenger.EXTRA_OFFER")
        }

        prefs = AppPreferences(activity)

        val txtDriver = dialogView.findViewById<TextView>(R.id.txtDriver)
        val rbDriverRating = dialogView.findViewById<RatingBar>(R.id.rbDriverRating)
        val txtDriverRating = dialogView.findViewById<TextView>(R.id.txtDriverRating)
        val txtCompanyTitle = dialogView.findViewById<TextView>(R.id.txtCompanyTitle)
        val txtCompany = dialogView.findViewById<TextView>(R.id.txtCompany)
        val txtVehicleModelTitle = dialogView.findViewById<TextView>(R.id.txtVehicleModelTitle)
        val txtVehicleModel = dialogView.findViewById<TextView>(R.id.txtVehicleModel)
        val txtVehicleNumberTitle = dialogView.findViewById<TextView>(R.id.txtVehicleNumberTitle)
        val txtVehicleNumber = dialogView.findViewById<TextView>(R.id.txtVehicleNumber)
        val txtAvailableSeatsTitle = dialogView.findViewById<TextView>(R.id.txtAvailableSeatsTitle)
        val txtAvailableSeats = dialogView.findViewById<TextView>(R.id.txtDriverName)
        val txtPriceTitle = dialogView.findViewById<TextView>(R.id.txtPriceTitle)
        val txtPrice = dialogView.findViewById<TextView>(R.id.txtPrice)
        val txtDiscountTitle = dialogView.findViewById<TextView>(R.id.txtDiscountTitle)
        val txtDiscount = dialogView.findViewById<TextView>(R.id.txtDiscount)
        val txtFinalPriceTitle = dialogView.findViewById<TextView>(R.id.txtFinalPriceTitle)
        val txtFinalPrice = dialogView.findViewById<TextView>(R.id.txtFinalPrice)
        val txtArrivesTimeTitle = dialogView.findViewById<TextView>(R.id.txtArrivesTimeTitle)
        val txtArrivesTime = dialogView.findViewById<TextView>(R.id.txtArrivesTime)
        val txtNoteTitle = dialogView.findViewById<TextView>(R.id.txtNoteTitle)
        val txtNote = dialogView.findViewById<TextView>(R.id.txtNote)

        // With no offer, every row keeps its layout defaults and only the title and buttons are
        // set.
        val offerItem = offer.element
        if (offerItem != null) {
            // A null or empty name falls back to the unknown_driver string rather than leaving the
            // row blank.
            if(offerItem.driverName.isNullOrEmpty()) {
                txtDriver.text = getString(R.string.unknown_driver)
            } else {
                txtDriver.text = offerItem.driverName
            }

            if(offerItem.rating != null) {
                rbDriverRating.rating = offerItem.rating!!.toFloat()
                txtDriverRating.visibility = View.GONE
            } else {
                txtDriverRating.visibility = View.VISIBLE
                rbDriverRating.visibility = View.GONE
            }
            // Rating views end up hidden in either case
            txtDriverRating.visibility = View.GONE
            rbDriverRating.visibility = View.GONE

            // Each optional field from here on follows one pattern: null or empty hides both its
            // title and value views, otherwise the value view gets the text.
            if(offerItem.driverCompany.isNullOrEmpty()) {
                txtCompanyTitle.visibility = View.GONE
                txtCompany.visibility = View.GONE
            } else {
                txtCompany.text = offerItem.driverCompany
            }

            if(offerItem.vehicleModel.isNullOrEmpty()) {
                txtVehicleModelTitle.visibility = View.GONE
                txtVehicleModel.visibility = View.GONE
            } else {
                txtVehicleModel.text = offerItem.vehicleModel
            }

            if(offerItem.vehicleNumber.isNullOrEmpty()) {
                txtVehicleNumberTitle.visibility = View.GONE
                txtVehicleNumber.visibility = View.GONE
            } else {
                txtVehicleNumber.text = offerItem.vehicleNumber
            }

            // NO_VALUE is 0, so an offer reporting 0 seats is treated as unknown and the row is
            // hidden instead of showing 0.
            if(offerItem.availableSeats == NO_VALUE) {
                txtAvailableSeatsTitle.visibility = View.GONE
                txtAvailableSeats.visibility = View.GONE
            } else {
                txtAvailableSeats.text = offerItem.availableSeats.toString()
            }

            // A price of exactly 0 means no fixed fare, so the final price row is hidden in every
            // case of this branch.
            if(offerItem.price == 0f) {
                // Only when the saved phone country code equals this exact prefix is the fare
                // shown as the taximeter text plus a discount; any other code hides both the price
                // rows and the discount rows.
                if(prefs.phoneCountryCode == "+389") {
                    txtPrice.text = String.format(activity.getString(R.string.taximeter))

                    // A fixed discount takes precedence over a percent here, and a promo code
                    // value is not shown in this branch. Euro amounts keep decimals via f_s, while
                    // other currencies are rounded via d_s, so 49.6 becomes 50.
                    if(offerItem.discountFix != 0f) {
                        if (offerItem.currency == Currency.EURO.value) {
                            txtDiscount.text = String.format(getString(R.string.f_s), offerItem.discountFix, offerItem.currency?: "MKD")
                        } else {
                            txtDiscount.text = String.format(getString(R.string.d_s), offerItem.discountFix.roundToInt(), offerItem.currency?: "MKD")
                        }
                    } else if (offerItem.discountPercent != 0f) {
                        // toInt truncates, so 12.9 percent is shown as 12.
                        txtDiscount.text = String.format(getString(R.string.d_percent), offerItem.discountPercent.toInt())
                    } else {
                        txtDiscountTitle.visibility = View.GONE
                        txtDiscount.visibility = View.GONE
                    }
                } else {
                    txtPriceTitle.visibility = View.GONE
                    txtPrice.visibility = View.GONE
                    txtDiscountTitle.visibility = View.GONE
                    txtDiscount.visibility = View.GONE
                }
                txtFinalPriceTitle.visibility = View.GONE
                txtFinalPrice.visibility = View.GONE
            } else {
                // Euro prices keep the float via f_s; any other currency is rounded to a whole
                // number with roundToInt, so 499.6 shows as 500.
                if(offerItem.currency == Currency.EURO.value)
                    txtPrice.text = String.format(getString(R.string.f_s), offerItem.price, offerItem.currency)
                else
                    txtPrice.text = String.format(getString(R.string.d_s), offerItem.price.roundToInt(), offerItem.currency)
                // With no percent, fixed or promo reduction there is nothing to explain, so both
                // the discount rows and the final price rows are hidden.
                if(offerItem.discountPercent == 0f && offerItem.discountFix == 0f && offerItem.promoCodeValue == 0f) {
                    txtDiscountTitle.visibility = View.GONE
                    txtDiscount.visibility = View.GONE
                    txtFinalPriceTitle.visibility = View.GONE
                    txtFinalPrice.visibility = View.GONE
                } else {
                    // Reductions are applied in order: a percent or a fixed amount (percent wins
                    // when both are set), then the promo code.
                    var finalPrice = offerItem.price

                    if(offerItem.discountPercent != 0f) {
                        txtDiscount.text = String.format(getString(R.string.d_percent), offerItem.discountPercent.toInt())
                        // The percent is taken of the original price, so a price of 500 with 10
                        // percent and a promo of 50 gives 500 - 50 - 50 = 400.
                        finalPrice -= offerItem.price * offerItem.discountPercent/100
                        if(offerItem.promoCodeValue != 0f) {
                            // append keeps the percent text and adds the promo part after it.
                            txtDiscount.append(String.format(getString(R.string.and_promo_code), offerItem.promoCodeValue, offerItem.currency ?: "MKD"))
                            finalPrice -= offerItem.promoCodeValue
                        }
                    } else if(offerItem.discountFix != 0f) {
                        if(offerItem.currency == Currency.EURO.value)
                            txtDiscount.text = String.format(getString(R.string.f_s), offerItem.discountFix, offerItem.currency ?: "MKD")
                        else
                            txtDiscount.text = String.format(getString(R.string.d_s), offerItem.discountFix.roundToInt(), offerItem.currency ?: "MKD")
                        // For example, a euro price of 12.5 with a fixed discount of 2.0 and no
                        // promo gives a final price of 10.5.
                        finalPrice -= offerItem.discountFix
                        if(offerItem.promoCodeValue != 0f) {
                            txtDiscount.append(String.format(getString(R.string.and_promo_code), offerItem.promoCodeValue, offerItem.currency ?: "MKD"))
                            finalPrice -= offerItem.promoCodeValue
                        }
                    } else {
                        // Only the promo code applies here, so the discount title is relabelled
                        // with promo_code1; for non-euro currencies the promo value is truncated
                        // with toInt, so 49.9 shows as 49.
                        txtDiscountTitle.text = getString(R.string.promo_code1)
                        if(offerItem.currency == Currency.EURO.value)
                            txtDiscount.text = String.format(getString(R.string.f_s), offerItem.promoCodeValue, offerItem.currency ?: "MKD")
                        else
                            txtDiscount.text = String.format(getString(R.string.d_s), offerItem.promoCodeValue.toInt(), offerItem.currency ?: "MKD")
                        finalPrice -= offerItem.promoCodeValue
                    }

                    // The final row shows only when the reductions actually changed the price
                    // under float equality; reductions summing to 0 hide it.
                    if(finalPrice == offerItem.price) {
                        txtFinalPriceTitle.visibility = View.GONE
                        txtFinalPrice.visibility = View.GONE
                    } else if(offerItem.currency == Currency.EURO.value){
                        txtFinalPrice.text = String.format(getString(R.string.f_s), finalPrice, offerItem.currency ?: "MKD")
                    } else {
                        // A non-euro final price is rounded, so 399.6 shows as 400.
                        txtFinalPrice.text = String.format(getString(R.string.d_s), finalPrice.roundToInt(), offerItem.currency ?: "MKD")
                    }

                }
            }

            // An arrivesTime of 0 counts as unset; otherwise it is formatted with s_s together
            // with the min unit string.
            if(offerItem.arrivesTime == NO_VALUE) {
                txtArrivesTimeTitle.visibility = View.GONE
                txtArrivesTime.visibility = View.GONE
            } else {
                txtArrivesTime.text = String.format(getString(R.string.s_s), offerItem.arrivesTime, getString(R.string.min))
            }

            if(offerItem.note.isNullOrEmpty()) {
                txtNoteTitle.visibility = View.GONE
                txtNote.visibility = View.GONE
            } else {
                txtNote.text = offerItem.note
            }
        }

        val builder = AlertDialog.Builder(activity)
        builder.setView(dialogView)
        builder.setTitle(this.resources.getString(R.string.accept_offer))
        builder.setNegativeButton(getString(R.string.cancel), DialogCancelListener2.CANCEL_ACCEPT_OFFER)
        // OfferClickListener receives this fragment and the same offer holder filled above, both
        // available when Accept is pressed.
        builder.setPositiveButton(getString(R.string.accept), OfferClickListener(this, offer))
        return builder.create()
    }


    /**
     * Binds listener to the hosting activity, not to a target fragment. A host that does not
     * implement AcceptOfferListener makes attach fail with a ClassCastException carrying this
     * message.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            listener = this.activity as AcceptOfferListener
        } catch (e: ClassCastException) {
            throw ClassCastException("AcceptOfferDialogFragment must implement AcceptOfferListener")
        }
    }

    companion object {
        /**
         * Sentinel for the Int fields availableSeats and arrivesTime: 0 means the value is absent.
         */
        const val NO_VALUE = 0
    }

    /**
     * Implemented by the host activity, which receives the accepted offer through onOfferAccepted.
     */
    interface AcceptOfferListener {
        fun onOfferAccepted(offerItem: OfferItem)
    }
}
