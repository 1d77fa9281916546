/*
 * Routes clicks for three screens through one View.OnClickListener whose three Any? slots are cast
 * according to whichClick. For CLICK_ON_ADD_PROMO it checks the promo code field and the network
 * before passing the code to the dialog fragment's listener. For CLICK_ON_MY_PLACE_ITEM it
 * forwards the held place to the listener's editPlace. Any other value forwards a driver list
 * click to DriverAdapter.onItemClick.
 */
package app.dialogs

import android.content.Context
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.adapters.DriverAdapter
import app.adapters.ItemHolder
import app.order.model.MyPlace
import com.belmerio.passenger.R
import kotlin.jvm.internal.Ref

/**
 * Shared click handler for the promo code dialog, the my-place dialog and driver list items,
 * selected by [whichClick].
 */
class DialogClickListener(private val mObject1: Any?, private val mObject2: Any?, private val mObject3: Any?, private val whichClick: Int) : View.OnClickListener {

    /**
     * Each slot is force-unwrapped and cast, so a null or wrongly typed argument for the chosen
     * mode throws at click time.
     */
    override fun onClick(view: View) {
        when (whichClick) {
            CLICK_ON_ADD_PROMO -> {
                val etPromoCode = mObject1!! as TextView
                val addPromoCodeDialogFragment = mObject2!! as AddPromoCodeDialogFragment
                val alertDialog = mObject3!! as AlertDialog

                var cancel = false
                etPromoCode.error = null

                // Empty input sets an error on the field and focuses it; the dialog stays open.
                if (etPromoCode.text.isNullOrEmpty()) {
                    etPromoCode.error = addPromoCodeDialogFragment.getString(R.string.enter_promo_code)
                    etPromoCode.requestFocus()
                } else {

                    val activity = addPromoCodeDialogFragment.activity
                    if (activity != null) {
                        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        // Connectivity is judged from activeNetworkInfo: no active network, or a
                        // disconnected one, blocks submission.
                        val activeNetwork = connectivityManager.activeNetworkInfo
                        val isConnected = activeNetwork != null && activeNetwork.isConnected
                        if (!isConnected) {
                            cancel = true
                        }
                    } else {
                        cancel = true
                    }

                    // When submission is blocked, a short toast centred vertically reports no
                    // network; if the activity is gone, nothing is shown, and in both cases the
                    // dialog stays open.
                    if (cancel) {
                        val activityAddPromoCode = addPromoCodeDialogFragment.activity
                        val errorMessage = addPromoCodeDialogFragment.getString(R.string.error_network_not_available)
                        if (activityAddPromoCode != null) {
                            val toast = Toast.makeText(activityAddPromoCode, errorMessage, Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                            toast.show()
                        }
                    } else {
                        // The code is passed on and the dialog closed only when it is non-empty
                        // and a connection exists.
                        addPromoCodeDialogFragment.listener?.onPromoCodeAdded(etPromoCode.text.toString())
                        alertDialog.dismiss()
                    }
                }
            }
            CLICK_ON_MY_PLACE_ITEM -> {
                val myPlaceDialogFragment = mObject1!! as MyPlaceDialogFragment
                // An unchecked cast of the holder; element is read at click time, so it yields
                // whichever place was last stored in it.
                val myPlaceHolder = mObject2!! as Ref.ObjectRef<MyPlace>
                val alertDialog = mObject3!! as AlertDialog
                myPlaceDialogFragment.listener?.editPlace(myPlaceHolder.element, alertDialog)
            }

            else -> {
                val driverAdapter = mObject1!! as DriverAdapter
                val myPlace = mObject2!! as MyPlace
                val itemHolder = mObject3!! as ItemHolder
                // Any whichClick other than 0 or 1 lands here; the holder's rbVehicleRating view
                // is passed along with the place.
                driverAdapter.onItemClick(myPlace, itemHolder.rbVehicleRating)
            }
        }
    }

    companion object {
        val CLICK_ON_ADD_PROMO = 0
        val CLICK_ON_MY_PLACE_ITEM = 1
    }
}
