/*
 * Routes a view click to one of nine screens, chosen by a mode and target fixed at construction.
 * Modes 0 and 2 first check the network and show a toast when offline. Mode 0 checks the code
 * field and then posts a VerifyPhoneNumberBody to EventBus. Mode 2 resets the pending-offer state,
 * posts a ResendOrderBody and starts a new countdown timer. Modes 3, 4 and 6 open
 * FindAddressesActivity with the target's locations and order type. The remaining modes call a
 * target method or open another activity.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.View
import android.widget.Toast
import enums.UserType
import app.myplaces.AccountSettingsFragment
import app.myplaces.FindTaxiFragment
import org.greenrobot.eventbus.EventBus
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.ResendOrderBody
import com.belmerio.passenger.data.network.request.body.VerifyPhoneNumberBody
import com.belmerio.passenger.ui.activities.ConfirmNumberActivity
import com.belmerio.passenger.ui.activities.FindAddressesActivity
import com.belmerio.passenger.ui.activities.ForgotPasswordActivity
import com.belmerio.passenger.ui.activities.PendingOffersActivity
import com.belmerio.passenger.ui.activities.RidePreviewActivity
import com.belmerio.passenger.ui.activities.RidePreviewByKmActivity
import com.belmerio.passenger.ui.activities.TrackDriverActivity
import com.belmerio.passenger.ui.activities.UserProfileActivity

/**
 * Routes a click by mode; target must match the type its mode expects, or the cast throws
 * ClassCastException.
 */
class ViewClickListener(
    val target: Any,
    val mode: Int
) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (mode) {
      // Any earlier error is cleared first, so a stale message does not stay on the field after a
      // new attempt.
      0 -> (target as ConfirmNumberActivity).apply activity@{
        binding.apply {
          codeEditText.error = null

          val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
          val activeNetwork = manager.activeNetworkInfo

          if (activeNetwork != null && activeNetwork.isConnected) {
            // Only an empty field is rejected. A field holding only spaces, for example "  ", is
            // not empty, so it is sent.
            if (codeEditText.text.toString().isEmpty()) {
              codeEditText.error = getString(R.string.error_field_required)
              codeEditText.requestFocus()
            } else {
              // The progress dialog is shown before the body is posted and is not closed anywhere
              // in this listener.
              progressDialog.show()
              // Sends the typed code together with the referral code field, both read as plain
              // text.
              VerifyPhoneNumberBody(
                  prefs.userToken,
                  prefs.userId,
                  codeEditText.text.toString(),
                  etReferralCode.text.toString()
              ).apply {
                EventBus.getDefault().post(this)
              }
            }
          } else {
            Toast.makeText(
                this@activity,
                getString(R.string.error_network_not_available),
                Toast.LENGTH_LONG
            ).apply {
              setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            }.show()
          }
        }
      }
      1 -> (target as ForgotPasswordActivity).apply {
        resetPassword()
      }
      // Mode 2 resends the pending order. It does nothing but show a toast when there is no
      // connected network.
      2 -> (target as PendingOffersActivity).apply activity@{
        // checking connection
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = manager.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isConnected) {

          // Stops the existing timer, if any, before the resend; a new timer replaces it below.
          countdownTimer?.cancel()
          // resendCount starts again from 0 on each manual resend.
          resendCount = 0

          // Message, retry and hint views are hidden and the progress bar is shown while the
          // resend is pending.
          binding.apply {
            messageView.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            retryButton.visibility = View.GONE
            hintView.visibility = View.GONE
          }
          // The body is posted before the timer is built, and the same body object is handed to
          // the new timer.
          ResendOrderBody(prefs.userToken, prefs.userId, orderId).apply {
            EventBus.getDefault().post(this)
            // creating a new countdown timer
            try {
              // The new timer is built around this resend body and countdownMillis; any exception
              // is swallowed, which leaves the cancelled earlier timer in countdownTimer.
              countdownTimer =
                  PendingOffersCountdownTimer(
                      this@activity,
                      this,
                      countdownMillis
                  )
                      .start()
            } catch (e: Exception) {
              // catching exception if any
            }
          }
        } else {
          Toast.makeText(
              this,
              getString(R.string.error_network_not_available),
              Toast.LENGTH_LONG
          ).apply {
            setGravity(Gravity.CENTER_VERTICAL, 0, 0)
          }.show()
        }
      }
      3 -> (target as RidePreviewActivity).apply {
        startActivity(
            Intent(this, FindAddressesActivity::class.java).apply {
              // True here and in mode 6, false in mode 4, so FindAddressesActivity can tell which
              // entry point opened it.
              putExtra("com.belmerio.passenger.EXTRA_FROM_LOCATION", true)
              putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", startLocation)
              putExtra("com.belmerio.passenger.EXTRA_END_LOCATION", endLocation)
              putExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", orderType)
            }
        )
      }
      // Mode 4 matches mode 3 but starts from RidePreviewByKmActivity, with FROM_LOCATION set to
      // false.
      4 -> (target as RidePreviewByKmActivity).apply {
        startActivity(
            Intent(this, FindAddressesActivity::class.java).apply {
              putExtra("com.belmerio.passenger.EXTRA_FROM_LOCATION", false)
              putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", startLocation)
              putExtra("com.belmerio.passenger.EXTRA_END_LOCATION", endLocation)
              putExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", orderType)
            }
        )
      }
      // Mode 5 passes the Driver user type's value to openChat.
      5 -> (target as TrackDriverActivity).apply {
        // Opens the chat with the driver.
        openChat(UserType.Driver.value)
      }
      6 -> (target as FindTaxiFragment).apply {
        // The fragment starts the activity through appCompatActivity and takes the order type from
        // selectedOrderType, not from orderType.
        appCompatActivity.startActivity(
            Intent(appCompatActivity, FindAddressesActivity::class.java).apply {
              putExtra("com.belmerio.passenger.EXTRA_FROM_LOCATION", true)
              putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", startLocation)
              putExtra("com.belmerio.passenger.EXTRA_END_LOCATION", endLocation)
              putExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", selectedOrderType)
            }
        )
      }
      else -> (target as AccountSettingsFragment).apply {
        // Every mode outside 0 to 6, negative values included, opens UserProfileActivity from
        // AccountSettingsFragment.
        startActivity(Intent(appCompatActivity, UserProfileActivity::class.java))
      }
    }
  }
}
