/*
 * Routes button clicks from several screens through one View.OnClickListener. The constructor
 * pairs a screen object with an integer action code. On a click, onClick casts that object to the
 * screen type the code expects. It then opens another activity, calls a screen method, posts a
 * request body to the default EventBus, or shows a dialog. No state is kept between clicks: each
 * click reads what it needs from the target at that moment, so ratings, comments and typed phone
 * numbers reflect the screen when pressed.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.model.LocationModel
import com.belmerio.passenger.data.network.request.body.RateDriverBody
import com.belmerio.passenger.data.network.request.body.UpdatePhoneNumberBody
import com.belmerio.passenger.ui.activities.AddOrEditMyPLaceActivity
import com.belmerio.passenger.ui.activities.EditUserProfileActivity
import com.belmerio.passenger.ui.activities.ForgotPasswordActivity
import com.belmerio.passenger.ui.activities.LoginActivity
import com.belmerio.passenger.ui.activities.MainActivity
import com.belmerio.passenger.ui.activities.RateDriverActivity
import com.belmerio.passenger.ui.activities.SelectLocationOnMapActivity
import com.belmerio.passenger.ui.activities.UpdatePhoneNumberActivity
import com.belmerio.passenger.ui.activities.UserProfileActivity
import app.dialogs.LanguageDialogFragment
import app.myplaces.AccountSettingsFragment
import org.greenrobot.eventbus.EventBus
import utils.GeoUtils

/**
 * The action code decides the cast applied to target, so the two must be paired correctly when the
 * listener is created; for example action 3 needs a LoginActivity, and any other type throws
 * ClassCastException on click. Every code outside 0 to 7 falls through to the language-dialog
 * branch, which needs an AccountSettingsFragment.
 */
class MultiActionClickListener(
    val target: Any,
    val action: Int,
) : View.OnClickListener {

    /**
     * The clicked view v is never read; all input comes from target.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Opens the map picker in place-saving mode, forwarding the editing screen's
                // place, address type and edit flag.
                val activity = target as AddOrEditMyPLaceActivity
                val intent =
                    Intent(activity, SelectLocationOnMapActivity::class.java)

                var myLocation: LocationModel? = null
                // The start location is copied only when the launching intent carried one, so the
                // picker gets no start-location extra at all when none was given.
                if (activity.intent.hasExtra("com.belmerio.passenger.EXTRA_START_LOCATION")) {
                    myLocation = activity.intent.getParcelableExtra("com.belmerio.passenger.EXTRA_START_LOCATION")
                }

                if (activity.intent.hasExtra("com.belmerio.passenger.EXTRA_START_LOCATION")) {
                    intent.putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", myLocation)
                }

                intent.putExtra("com.belmerio.passenger.EXTRA_SAVE_PLACE", true)
                intent.putExtra(
                    "com.belmerio.passenger.EXTRA_MY_PLACE",
                    activity.myPlace
                )
                intent.putExtra("com.belmerio.passenger.EXTRA_PLACE_TYPE", activity.addressType)
                intent.putExtra("com.belmerio.passenger.EXTRA_EDIT_MY_PLACE", activity.isEditing)
                activity.startActivity(intent)
            }
            1 -> {
                val activity = target as EditUserProfileActivity
                activity.pickProfilePicture()
            }
            2 -> {
                val activity = target as ForgotPasswordActivity
                // Returns to login by starting a new LoginActivity; nothing here finishes the
                // password screen.
                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
            }
            3 -> {
                val activity = target as LoginActivity
                activity.attemptLogin()
            }
            4 -> {
                val activity = target as MainActivity
                // Throws NullPointerException if appUpdateManager has not been set by the time
                // this button is pressed.
                activity.appUpdateManager!!.completeUpdate()
            }
            5 -> {
                // The rating body is built before the connectivity check, capturing the star
                // rating and comment text as they are at click time.
                val activity = target as RateDriverActivity
                //send review to server
                val rateDriverBody = RateDriverBody(
                    activity.prefs.userToken,
                    activity.prefs.userId,
                    activity.mOrderId,
                    activity.binding.ratingBar.rating,
                    activity.binding.etComment.text.toString()
                )


                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
                // A null active network counts as offline, because the safe call yields null,
                // which is not equal to true.
                if (activeNetwork?.isConnected == true) {
                    // The progress dialog is shown just before the RateDriverBody is posted;
                    // nothing in this branch dismisses it.
                    activity.progressDialog.show()
                    EventBus.getDefault().post(rateDriverBody)
                } else {
                    val message = activity.getString(R.string.error_network_not_available)
                    val toast =
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                    // Centres the toast vertically instead of the default position near the
                    // bottom.
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                }
            }

            6 -> {

                // The phone field is checked in order: empty, then invalid for the selected
                // country code, then network availability; only when all pass is an
                // UpdatePhoneNumberBody posted.
                val activity = target as UpdatePhoneNumberActivity
                //check if phone number is empty
                if (activity.binding.etPhone.text.toString().isEmpty()) {
                    // An empty field sets the required-field error but leaves phoneNumberStatus
                    // unchanged, unlike the invalid-number case below.
                    activity.binding.etPhone.error =
                        activity.getString(R.string.error_field_required)
                    activity.binding.etPhone.requestFocus()
                    //check if phone number is not valid
                } else if (!GeoUtils.isValidPhoneNumber(activity.binding.etPhone.text.toString(), activity.phoneCountryCode)) {

                    //get phone number validation error message
                    activity.binding.etPhone.error = GeoUtils.getPhoneNumberErrorMessage(
                        activity,
                        activity.binding.etPhone.text.toString(),
                        activity.phoneCountryCode
                    )

                    activity.binding.etPhone.requestFocus()
                    activity.phoneNumberStatus =
                        PhoneNumberStatus.INVALID_PHONE_NUMBER
                } else {
                    //network connectivity check
                    if (GeoUtils.isNetworkAvailable(activity)) {
                        // The status becomes valid only when the network is also available, so a
                        // valid number entered offline keeps its previous status.
                        activity.phoneNumberStatus =
                            PhoneNumberStatus.VALID_PHONE_NUMBER

                        activity.progressDialog.show()

                        // The number sent is the result of GeoUtils.formatPhoneNumber on the
                        // field, not the raw text that was validated above.
                        val postUpdatePhoneNumberBody = UpdatePhoneNumberBody(
                            activity.prefs.userToken,
                            activity.prefs.userId,
                            activity.phoneCountryCode,
                            GeoUtils.formatPhoneNumber(
                                activity.binding.etPhone,
                                activity.prefs
                            )
                        )

                        EventBus.getDefault().post(postUpdatePhoneNumberBody)
                    } else {
                        val message = activity.getString(R.string.error_network_not_available)
                        GeoUtils.showToast(activity, message)
                    }
                }
            }
            7 -> {
                val activity = target as UserProfileActivity
                // Shares the referral code as plain text through a system chooser; String.format
                // inserts the code into the share_body_text template, so that template needs a
                // matching format placeholder.
                val sharingIntent = Intent(Intent.ACTION_SEND)
                val shareSubject = activity.getString(R.string.app_name)
                val shareBody =
                    String.format(activity.getString(R.string.share_body_text), activity.prefs.referralCode)
                sharingIntent.putExtra(
                    Intent.EXTRA_SUBJECT, shareSubject
                )
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                sharingIntent.setType("text/plain")

                activity.startActivity(
                    Intent.createChooser(
                        sharingIntent,
                        activity.getString(R.string.share_via)
                    )
                )
            }
            else -> {
                // This local target shadows the constructor property with the fragment cast.
                val target = target as AccountSettingsFragment
                // Looks up a dialog under the same tag that show uses below, so repeated taps
                // reuse one fragment instead of building a new one each time.
                val languageDialog = target.appCompatActivity.supportFragmentManager
                    .findFragmentByTag("tag_language")
                var mLanguageDialogFragment = languageDialog as? LanguageDialogFragment
                if (mLanguageDialogFragment == null) {
                    mLanguageDialogFragment = LanguageDialogFragment()
                }
                // Skips show while the dialog is already resumed, so a second tap does not add the
                // same fragment again.
                if (!mLanguageDialogFragment.isResumed) {
                    mLanguageDialogFragment.show(
                        target.appCompatActivity.supportFragmentManager,
                        "tag_language"
                    )
                }
            }
        }
    }
}
