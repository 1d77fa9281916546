/*
 * Runs the action for one dialog button, chosen by a mode and target fixed at construction. Modes
 * 0 to 2 show a progress dialog and post a CancelOrderBody to EventBus built from stored
 * credentials and the target's orderId. Mode 2 also closes the dialog and checks the network
 * first. Mode 3 passes the choice to the fragment's listener, and any other mode opens the system
 * location settings.
 */
package app.listeners

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.Gravity
import android.widget.Toast
import app.dialogs.DeleteAccountDialogFragment
import app.myplaces.FindTaxiFragment
import org.greenrobot.eventbus.EventBus
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.CancelOrderBody
import com.belmerio.passenger.ui.activities.PendingOfferByKmActivity
import com.belmerio.passenger.ui.activities.PendingOffersActivity
import com.belmerio.passenger.ui.activities.TrackDriverActivity

/**
 * Dispatches one dialog button to a screen chosen by mode; target must be the exact type its mode
 * expects, or the cast throws ClassCastException.
 */
class DialogClickListener(
    val target: Any,
    val mode: Int
) : DialogInterface.OnClickListener {
  /**
   * The which argument is never read, so the same action runs for whichever button this listener
   * is attached to.
   */
  override fun onClick(dialog: DialogInterface?, which: Int) {
    when (mode) {
      // Modes 0 and 1 post the same cancel body from two different activity types. Unlike mode 2,
      // they do not check the network first.
      0 -> (target as PendingOfferByKmActivity).apply {
        progressDialog.show()
        EventBus.getDefault().post(CancelOrderBody(prefs.userToken, prefs.userId, orderId))
      }
      1 -> (target as PendingOffersActivity).apply {
        progressDialog.show()
        EventBus.getDefault().post(CancelOrderBody(prefs.userToken, prefs.userId, orderId))
      }
      2 -> (target as TrackDriverActivity).apply {
        // The dialog is cancelled before the network check, so it closes whether the cancel is
        // sent or the toast is shown.
        dialog?.cancel()
        // checking for connection
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = manager.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isConnected) {
          progressDialog.show()
          EventBus.getDefault().post(CancelOrderBody(prefs.userToken, prefs.userId, orderId))
        } else {
          Toast.makeText(this,
              getString(R.string.error_network_not_available),
              Toast.LENGTH_SHORT)
            .apply { setGravity(Gravity.CENTER_VERTICAL, 0, 0) }
            .show()
        }
      }
      3 -> (target as DeleteAccountDialogFragment).apply {
        // If listener is null, deleteAccount is skipped, but the dialog is still cancelled.
        listener?.deleteAccount()
        dialog?.cancel()
      }
      else -> (target as FindTaxiFragment).apply {
        val intent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // NEW_TASK together with CLEAR_TASK starts the settings screen in a new task and clears
        // any activities already in that task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
      }
    }
  }
}
