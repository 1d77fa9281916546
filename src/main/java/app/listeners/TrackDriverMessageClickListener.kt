/*
 * Responds to a message button on the driver-tracking screen by opening an in-app chat with the
 * store or the driver, chosen from the activity's current order. Mode 0 chooses the chat partner.
 * Any other mode dials driverPhone using the same resolve-then-start or toast pattern as the call
 * listener, and that listener's dialog relies on this to call the driver.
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
import enums.UserType

// Mode 0 opens a chat with the driver or the store; any other mode dials the driver.
class TrackDriverMessageClickListener(val activity: TrackDriverActivity, val mode: Int) : View.OnClickListener {
    /**
     * Like the call listener, this ignores the view and reads activity.order at click time.
     */
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                if (activity.order != null) {
                    if (activity.order!!.orderType == OrderType.Delivery.value) {
                        if (activity.order!!.orderStatus == OrderStatus.OrderPreparing.value) {
                            // A delivery that is still being prepared goes straight to the store
                            // chat, with no dialog.
                            activity.openChat(UserType.Store.value)
                        } else {
                            // For later delivery statuses the user picks a partner. Both options
                            // dismiss the dialog before running the chosen listener.
                            val dialog = Dialog(activity)
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            dialog.setCancelable(true)
                            dialog.setContentView(R.layout.dialog_message_store_or_driver)
                            val txtMessageToDriver = dialog.findViewById<TextView>(R.id.txtMessageToDriver)
                            val txtMessageToStore = dialog.findViewById<TextView>(R.id.txtMessageToStore)
                            txtMessageToDriver.setOnClickListener { dialog.dismiss(); ViewClickListener(activity, 5).onClick(it) }
                            txtMessageToStore.setOnClickListener { dialog.dismiss(); TrackDriverActionListener(activity, 1).onClick(it) }
                            dialog.show()
                        }
                    } else {
                        // Non-delivery orders only ever open a chat with the driver.
                        activity.openChat(UserType.Driver.value)
                    }
                } else {
                    // With no order loaded, the driver chat still opens.
                    activity.openChat(UserType.Driver.value)
                }
            }
            else -> {
                // The order must be non-null here, because !! throws otherwise. A null driverPhone
                // shows the unknown-number toast instead of dialling.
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
        }
    }
}
