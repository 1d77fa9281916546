/*
 * Responds to a call button on the driver-tracking screen by choosing whose number to dial from
 * the activity's current order and passing it to the system dialer. Mode 0 branches on order type
 * and status, and any other mode dials the store. Each dial path builds an ACTION_DIAL intent with
 * a tel: URI and starts it only if some app can handle it; otherwise it shows a centred short
 * toast. A null number shows a centred "unknown number" toast instead. The dialog branch places
 * the actual call by reusing this class in mode 1 for the store and the message listener in mode 1
 * for the driver.
 */
package app.listeners

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import com.belmerio.passenger.R
import com.belmerio.passenger.ui.activities.TrackDriverActivity

import enums.OrderStatus
import enums.OrderType

// Mode 0 dials the driver or the store depending on the order; any other mode dials the store.
class TrackDriverCallClickListener(val activity: TrackDriverActivity, val mode: Int) : View.OnClickListener {
    /**
     * The clicked view is ignored. The outcome depends only on mode and on activity.order as read
     * at click time, so one listener instance follows later changes to the order.
     */
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // With an order loaded, Delivery orders get status-dependent handling, and every
                // other order type dials the driver directly.
                if (activity.order != null) {
                    if (activity.order!!.orderType == OrderType.Delivery.value) {
                        // While a delivery is still being prepared, the store is dialled without
                        // asking. After that, the user chooses between driver and store in a
                        // dialog.
                        if (activity.order!!.orderStatus == OrderStatus.OrderPreparing.value) {
                            val dialNumber = activity.order!!.storePhone
                            val noPhoneNumberText = activity.getString(R.string.unknown_store_phone_number)
                            if (dialNumber != null) {
                                val intent = Intent(Intent.ACTION_DIAL)
                                // The number is appended to a tel: scheme, so 5551234 becomes
                                // tel:5551234. ACTION_DIAL only pre-fills the dialer, so no call
                                // permission is needed.
                                intent.data = Uri.parse("tel:$dialNumber")
                                // resolveActivity returns null when no installed app handles
                                // ACTION_DIAL, and startActivity would then throw
                                // ActivityNotFoundException. The toast replaces that crash.
                                if (intent.resolveActivity(activity.packageManager) != null) {
                                    activity.startActivity(intent)
                                } else {
                                    val noDialerText = activity.getString(R.string.no_dialer)
                                    val toast = Toast.makeText(activity, noDialerText, Toast.LENGTH_SHORT)
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                                    toast.show()
                                }
                            } else {
                                // The store has no phone number, so the store-specific message is
                                // shown rather than the generic unknown_phone_number text.
                                val toast = Toast.makeText(activity, noPhoneNumberText, Toast.LENGTH_SHORT)
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                                toast.show()
                            }
                        } else {
                            // The dialog offers both contacts. Because it is cancelable, back or
                            // an outside tap closes it without dialling anything.
                            val dialog = Dialog(activity)
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            dialog.setCancelable(true)
                            dialog.setContentView(R.layout.dialog_call_store_call_passenger)
                            val txtCallDriver = dialog.findViewById<TextView>(R.id.txtCallDriver)
                            val txtCallStore = dialog.findViewById<TextView>(R.id.txtCallStore)
                            // Both handlers dismiss the dialog before dialling. The driver option
                            // goes through TrackDriverMessageClickListener in mode 1, whose
                            // non-zero branch dials driverPhone. The store option re-enters this
                            // class in mode 1.
                            txtCallDriver.setOnClickListener { dialog.dismiss(); TrackDriverMessageClickListener(activity, 1).onClick(it) }
                            txtCallStore.setOnClickListener { dialog.dismiss(); TrackDriverCallClickListener(activity, 1).onClick(it) }
                            dialog.show()
                        }
                    } else {
                        // Any order whose type is not Delivery dials driverPhone, whatever its
                        // status, and falls back to the generic unknown-number toast.
                        val dialNumber = activity.order!!.driverPhone
                        val noPhoneNumberText = activity.getString(R.string.unknown_phone_number)
                        if (dialNumber != null) {
                            val intent = Intent(Intent.ACTION_DIAL)
                            intent.data = Uri.parse("tel:$dialNumber")
                            if (intent.resolveActivity(activity.packageManager) != null) {
                                activity.startActivity(intent)
                            } else {
                                val noDialerText = activity.getString(R.string.no_dialer)
                                val toast = Toast.makeText(activity, noDialerText, Toast.LENGTH_SHORT)
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                                toast.show()
                            }
                        } else {
                            val toast = Toast.makeText(activity, noPhoneNumberText, Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                            toast.show()
                        }
                    }
                } else {
                    // This branch is reached only when order is null, so the safe call yields null
                    // and the unknown-phone-number toast is shown.
                    val dialNumber = activity.order?.driverPhone
                    val noPhoneNumberText = activity.getString(R.string.unknown_phone_number)
                    if (dialNumber != null) {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:$dialNumber")
                        if (intent.resolveActivity(activity.packageManager) != null) {
                            activity.startActivity(intent)
                        } else {
                            val noDialerText = activity.getString(R.string.no_dialer)
                            val toast = Toast.makeText(activity, noDialerText, Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                            toast.show()
                        }
                    } else {
                        val toast = Toast.makeText(activity, noPhoneNumberText, Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                        toast.show()
                    }
                }
            }
            else -> {
                // Any non-zero mode dials the store. The order must be non-null here, because !!
                // throws NullPointerException otherwise.
                val dialNumber = activity.order!!.storePhone
                val noPhoneNumberText = activity.getString(R.string.unknown_store_phone_number)
                if (dialNumber != null) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$dialNumber")
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(intent)
                    } else {
                        val noDialerText = activity.getString(R.string.no_dialer)
                        val toast = Toast.makeText(activity, noDialerText, Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                        toast.show()
                    }
                } else {
                    val toast = Toast.makeText(activity, noPhoneNumberText, Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                }
            }
        }
    }
}
