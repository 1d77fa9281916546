/*
 * Handles one click action on one of eight screens, chosen by an integer mode and a target object
 * given at construction. Each click casts the target to the type that mode expects and then runs
 * that screen's action. The actions open other activities with extras copied from the target, call
 * one of the target's own methods, open a share chooser, or run the Google login path. The login
 * path first checks the network. It then posts a login body to EventBus when a Google account is
 * already cached, and starts the sign-in flow when none is.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.View
import android.widget.Toast
import app.myplaces.AccountSettingsFragment
import app.myplaces.FindTaxiFragment
import org.greenrobot.eventbus.EventBus
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.LoginOrSignUpWithGmailBody
import com.belmerio.passenger.ui.activities.ChangePasswordActivity
import com.belmerio.passenger.ui.activities.ConfirmNumberActivity
import com.belmerio.passenger.ui.activities.FindAddressesActivity
import com.belmerio.passenger.ui.activities.ForgotPasswordActivity
import com.belmerio.passenger.ui.activities.LoginActivity
import com.belmerio.passenger.ui.activities.RateDriverActivity
import com.belmerio.passenger.ui.activities.RidePreviewActivity
import com.belmerio.passenger.ui.activities.SignUpActivity
import com.belmerio.passenger.ui.activities.UpdatePhoneNumberActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn

/**
 * Dispatches an action click by mode; target must be the type its mode expects, or the cast throws
 * ClassCastException.
 */
class ActionClickListener(
    val target: Any,
    val mode: Int
) : View.OnClickListener {
  /**
   * The clicked view v is never read, so the action depends only on the mode and target fixed at
   * construction.
   */
  override fun onClick(v: View?) {
    when (mode) {
      // Mode 0 passes the country code that started ConfirmNumberActivity on to
      // UpdatePhoneNumberActivity. If that extra was absent, getStringExtra returns null and null
      // is forwarded.
      0 -> (target as ConfirmNumberActivity).apply {
        startActivity(
            Intent(
                this,
                UpdatePhoneNumberActivity::class.java
            ).apply {
              // Intent has no intent property, so intent here resolves to the activity's own
              // starting intent and not to the Intent being built.
              putExtra(
                  "com.belmerio.passenger.EXTRA_COUNTRY_CODE",
                  intent.getStringExtra("com.belmerio.passenger.EXTRA_COUNTRY_CODE")
              )
            }
        )
      }
      1 -> (target as ForgotPasswordActivity).apply {
        resetPassword()
      }
      2 -> (target as LoginActivity).apply {
        // checking connection
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = manager.activeNetworkInfo
        // A null activeNetworkInfo means there is no default network. Both that case and a network
        // that is not connected lead to the toast.
        if (activeNetwork != null && activeNetwork.isConnected) {
          // Google Sign-In returns the account it cached from an earlier sign-in, or null when
          // there is none.
          val googleAccount = GoogleSignIn.getLastSignedInAccount(this@apply)
          // lastLocation is read on the next lines right after this call, so it supplies
          // coordinates only if it is already set by then.
          if (lastLocation == null) requestLastLocation()
          // With no location yet, no latitude or longitude is sent.
          val latitude = lastLocation?.latitude
          val longitude = lastLocation?.longitude

          // With a cached account the login body is posted at once, behind a progress indicator,
          // and no sign-in screen is shown.
          if (googleAccount != null) {
            showProgress(true)
            with(googleAccount) {
              // The body's arguments are positional, so their order must match the
              // LoginOrSignUpWithGmailBody constructor.
              EventBus.getDefault()
                  .post(LoginOrSignUpWithGmailBody(
                      idToken,
                      givenName,
                      familyName,
                      email,
                      photoUrl?.toString(),
                      prefs.firebaseRegistrationId,
                      latitude,
                      longitude,
                      nonce
                  ))
            }
          } else {
            // With no cached account, the sign-in result comes back to LoginActivity's
            // onActivityResult with request code 1.
            startActivityForResult(googleSignInClient.signInIntent, 1)
          }
        } else {
          Toast.makeText(
              this,
              getString(R.string.error_network_not_available),
              Toast.LENGTH_SHORT
          ).apply {
            setGravity(Gravity.CENTER_VERTICAL, 0, 0)
          }.show()
        }
      }
      // Mode 3 shares only the fixed share_text string as plain text, through a chooser titled
      // share_via.
      3 -> (target as RateDriverActivity).apply {
        // creating a new share intent
        Intent().apply {
          action = Intent.ACTION_SEND
          type = "text/plain"
          putExtra(
              Intent.EXTRA_TEXT,
              getString(R.string.share_text)
          )
        }.also { intent ->
          startActivity(Intent.createChooser(intent,
              getString(R.string.share_via)))
        }
      }
      // Mode 4 opens FindAddressesActivity with FROM_LOCATION set to false. It copies the
      // preview's start location, end location and order type.
      4 -> (target as RidePreviewActivity).apply {
        startActivity(
            Intent(this, FindAddressesActivity::class.java).apply {
              putExtra("com.belmerio.passenger.EXTRA_FROM_LOCATION", false)
              putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", startLocation)
              putExtra("com.belmerio.passenger.EXTRA_END_LOCATION", endLocation)
              putExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", orderType)
            }
        )
      }
      5 -> (target as SignUpActivity).apply {
        openImagePicker()
      }
      // Mode 6 throws if binding is null. The panel is opened only while the destination layout is
      // not shown, so repeated clicks do not reopen it.
      6 -> (target as FindTaxiFragment).apply {
        if (!binding!!.layoutDestinationOpened.isShown) showDestinationPanel()
      }
      else -> (target as AccountSettingsFragment).apply {
        // Every mode outside 0 to 6, negative values included, reaches this branch, which uses
        // appCompatActivity as the context.
        startActivity(Intent(appCompatActivity, ChangePasswordActivity::class.java))
      }
    }
  }
}
