/*
 * Handles clicks from the chat, pending-offer, ride-preview, place and account screens through one
 * View.OnClickListener, selected by an integer action code supplied with the target object. Each
 * branch casts target to the expected screen and then does one of four things. It may update that
 * screen and post a request body to the default EventBus, start another activity, show a dialog
 * fragment found or created by tag, or ask for the fine location permission. The listener itself
 * stores nothing. The message list, resend count and countdown timer live on the target activity
 * and are changed there in place.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.order.model.ChatMessage
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.ResendOrderBody
import com.belmerio.passenger.data.network.request.body.SendMessageBody
import com.belmerio.passenger.ui.activities.AddOrEditMyPLaceActivity
import com.belmerio.passenger.ui.activities.FindAddressesActivity
import com.belmerio.passenger.ui.activities.MessagesActivity
import com.belmerio.passenger.ui.activities.PendingOfferByKmActivity
import com.belmerio.passenger.ui.activities.RidePreviewByKmActivity
import app.dialogs.AddPromoCodeDialogFragment
import app.dialogs.DeleteAccountDialogFragment
import enums.UserType
import app.myplaces.AccountSettingsFragment
import app.myplaces.MyPlacesFragment
import app.myplaces.PromoCodesFragment
import org.greenrobot.eventbus.EventBus

/**
 * As with MultiActionClickListener, target must match the type its action code casts to, or
 * onClick throws ClassCastException. Codes outside 0 to 5 all fall to the permission request,
 * which needs an AppCompatActivity.
 */
class OrderClickListener(
    val target: Any,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val activity = target as MessagesActivity
                // Input is checked only for emptiness, so whitespace-only text passes and is sent.
                if (activity.binding.etMessage.getText().toString().isNotEmpty()) {

                    //add the new message to the list
                    activity.messageList.add(ChatMessage(UserType.Passenger.value,
                        activity.binding.etMessage.getText().toString(), System.currentTimeMillis()))
                    activity.messageAdapter.notifyDataSetChanged()

                    //send message to server if order id is valid
                    if (activity.mOrderId != 0L) {
                        EventBus.getDefault().post(
                            SendMessageBody(
                                activity.prefs.userToken,
                                activity.prefs.userId,
                                activity.binding.etMessage.getText().toString(),
                                activity.mOrderId,
                                System.currentTimeMillis()
                            )
                        )
                    }

                    // Since an item was just added, the list is not empty here and this hides the
                    // empty view.
                    if (activity.messageList.isEmpty()) {
                        activity.binding.emptyView.visibility = View.VISIBLE
                    } else {
                        activity.binding.emptyView.visibility = View.GONE
                    }

                    // The field is cleared only after its text was read for both the local message
                    // and the server body; clearing earlier would send an empty string.
                    activity.binding.etMessage.setText("")
                    // With one item there is nothing to scroll; otherwise the jump to the last
                    // position, for example index 4 when there are five items, runs 100 ms later
                    // on the list view.
                    if (activity.messageAdapter.getItemCount() > 1) {
                        activity.binding.messagesList.postDelayed(
                            { activity.binding.messagesList.scrollToPosition(activity.messageAdapter.getItemCount() - 1) },
                            100
                        )
                    }

                } else {
                    val message = activity.getString(R.string.enter_message)
                    val toast =
                        Toast.makeText(activity, message, Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                }
            }

            1 -> {

                // A manual retry for a pending offer: when online, the waiting UI is restored, the
                // order is resent and a new countdown starts; offline shows a long centred toast
                // and changes nothing else.
                val activity = target as PendingOfferByKmActivity
                //check network connectivity
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork: NetworkInfo? = cm.activeNetworkInfo

                if (activeNetwork?.isConnected == true) {
                    activity.binding.txtWaitingDriver.visibility = View.VISIBLE
                    activity.binding.progressBar.visibility = View.VISIBLE
                    activity.binding.btnTryAgain.visibility = View.GONE
                    // A manual retry starts a new round of automatic resends.
                    activity.resendCount = 0

                    //re order
                    val resendOrderInfoBody = ResendOrderBody(
                        activity.prefs.userToken,
                        activity.prefs.userId,
                        activity.orderId
                    )

                    EventBus.getDefault().post(
                        resendOrderInfoBody
                    )

                    // The timer receives the same ResendOrderBody and the activity's
                    // countdownMillis. If creating or starting it throws, the exception is
                    // discarded, the resend already posted stands, and countDownTimer keeps its
                    // previous value because the assignment never happens.
                    try {
                        activity.countDownTimer = OfferByKmCountdownTimer(
                            activity,
                            resendOrderInfoBody,
                            activity.countdownMillis
                        ).start()
                    } catch (e: Exception) {
                    }
                } else {
                    val message =
                        activity.getString(R.string.error_network_not_available)
                    val toast =
                        Toast.makeText(activity, message, Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                }
            }

            2 -> {
                val activity = target as RidePreviewByKmActivity
                // Opens FindAddressesActivity with the from-location flag set to false, plus both
                // route ends and the order type.
                val startSelectLocationOnMapActivity =
                    Intent(
                        activity,
                        FindAddressesActivity::class.java
                    )
                startSelectLocationOnMapActivity.putExtra("com.belmerio.passenger.EXTRA_FROM_LOCATION", false)
                startSelectLocationOnMapActivity.putExtra(
                    "com.belmerio.passenger.EXTRA_START_LOCATION",
                    activity.startLocation
                )
                startSelectLocationOnMapActivity.putExtra(
                    "com.belmerio.passenger.EXTRA_END_LOCATION",
                    activity.endLocation
                )
                startSelectLocationOnMapActivity.putExtra(
                    "com.belmerio.passenger.EXTRA_ORDER_TYPE",
                    activity.orderType
                )
                activity.startActivity(startSelectLocationOnMapActivity)
            }
            3 -> {
                val target = target as MyPlacesFragment
                // The intent uses the fragment's host activity as context but is launched through
                // the fragment's own startActivity.
                val intent = Intent(target.appCompatActivity, AddOrEditMyPLaceActivity::class.java)
                target.startActivity(intent)
            }
            4 -> {
                val target = target as PromoCodesFragment
                // Reuses a promo-code dialog already registered under this tag, or creates a new
                // one when none is found.
                val promoCodeDialogFragment = target.appCompatActivity.supportFragmentManager
                    .findFragmentByTag("tag_promo_code")
                var mAddPromoCodeDialogFragment = promoCodeDialogFragment as? AddPromoCodeDialogFragment
                if (mAddPromoCodeDialogFragment == null) {
                    mAddPromoCodeDialogFragment = AddPromoCodeDialogFragment()
                }
                // The target fragment is set on every click, for both reused and new dialogs, with
                // request code 1, so the dialog can deliver its result to this PromoCodesFragment.
                mAddPromoCodeDialogFragment.setTargetFragment(target, 1)
                // A dialog that is already resumed is not shown again, avoiding a duplicate add
                // under the same tag.
                if (!mAddPromoCodeDialogFragment.isResumed) {
                    mAddPromoCodeDialogFragment.show(
                        target.appCompatActivity.supportFragmentManager,
                        "tag_promo_code"
                    )
                }
            }
            5 -> {
                val target = target as AccountSettingsFragment
                // Same find-or-create-by-tag step as the promo dialog, keyed by the delete-account
                // tag.
                val deleteAccountDialog = target.appCompatActivity.supportFragmentManager
                    .findFragmentByTag("tag_delete_account")

                var mDeleteAccountDialogFragment = deleteAccountDialog as? DeleteAccountDialogFragment

                if (mDeleteAccountDialogFragment == null) {
                    mDeleteAccountDialogFragment = DeleteAccountDialogFragment()
                }

                // Links the dialog to this AccountSettingsFragment with request code 1 before it
                // is shown.
                mDeleteAccountDialogFragment.setTargetFragment(target, 1)

                if (!mDeleteAccountDialogFragment.isResumed) {
                    mDeleteAccountDialogFragment.show(
                        target.appCompatActivity.supportFragmentManager,
                        "tag_delete_account"
                    )
                }
            }
            else -> {
                // Requests ACCESS_FINE_LOCATION with request code 1; the user's answer arrives
                // later in the activity's onRequestPermissionsResult, not in this listener.
                val activity = target as AppCompatActivity
                //request the location permission
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf<String>(android.Manifest.permission.ACCESS_FINE_LOCATION),
                    1
                )
            }
        }
    }
}
