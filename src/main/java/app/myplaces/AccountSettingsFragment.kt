/*
 * Settings screen that binds its layout by hand, attaches listeners to the settings options and
 * runs account deletion over the default EventBus. deleteAccount checks connectivity, shows a
 * progress dialog and posts a DeleteAccountRequest. The reply comes back as a DeleteAccountEvent
 * in onEvent, which closes the dialog and shows a toast. On success, or on a 401 or 404 with error
 * 1, onEvent also clears stored credentials and restarts DispatchActivity in a fresh task.
 * onViewCreated sets appCompatActivity, progressDialog and prefs, so it must run before either
 * deletion method.
 */
package app.myplaces

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBindings
import app.listeners.ActionClickListener
import app.listeners.MultiActionClickListener
import app.listeners.OrderClickListener
import app.listeners.ViewClickListener
import app.listeners.CommonHelpersKt.putStringPref
import app.prefs.AppPreferences
import com.belmerio.passenger.ui.widgets.listeners.DeleteAccountListener
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.UserBody
import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.ui.activities.DispatchActivity
import databinding.FragmentSettingsBinding
import events.DeleteAccountEvent
import events.DeleteAccountRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccountSettingsFragment : BaseFragment(), DeleteAccountListener {

    /**
     * These three lateinit fields are only assigned in onViewCreated; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appCompatActivity: AppCompatActivity
    lateinit var progressDialog: Dialog
    lateinit var prefs: AppPreferences

    /**
     * Non-null only from a successful onCreateView until onDestroyView, which is why onViewCreated
     * can use !! on it.
     */
    var binding: FragmentSettingsBinding? = null

    override fun deleteAccount() {
        // Connectivity is read from the deprecated activeNetworkInfo, which is null when there is
        // no default network.
        val cm = appCompatActivity.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        val isConnected = activeNetwork != null && activeNetwork.isConnected
        if (isConnected) {
            // The dialog was built non-cancelable, so it stays up until onEvent cancels it.
            progressDialog.show()
            EventBus.getDefault().post(
                DeleteAccountRequest(
                    UserBody(prefs.userToken, prefs.userId)
                )
            )
        } else {
            // When offline, nothing is posted and the dialog is never shown, so onEvent will not
            // fire for this attempt.
            val toast = Toast.makeText(
                appCompatActivity,
                getString(R.string.error_network_not_available),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_settings, container, false)

        // Id of the first required view that is missing from the layout
        var missingId = R.id.line
        // Before each lookup, missingId is moved to the view about to be checked, so a failure
        // reports the first absent one. For example, if line and line1 exist but txtChangePassword
        // does not, the exception names txtChangePassword.
        val line: View? = ViewBindings.findChildViewById(root, R.id.line)
        if (line != null) {
            missingId = R.id.line1
            val line1: View? = ViewBindings.findChildViewById(root, R.id.line1)
            if (line1 != null) {
                missingId = R.id.txtChangePassword
                val txtChangePassword: TextView? = ViewBindings.findChildViewById(root, R.id.txtChangePassword)
                if (txtChangePassword != null) {
                    missingId = R.id.txtDeleteAccount
                    val txtDeleteAccount: TextView? = ViewBindings.findChildViewById(root, R.id.txtDeleteAccount)
                    if (txtDeleteAccount != null) {
                        missingId = R.id.txtLanguage
                        val txtLanguage: TextView? = ViewBindings.findChildViewById(root, R.id.txtLanguage)
                        if (txtLanguage != null) {
                            missingId = R.id.txtUserProfile
                            val txtUserProfile: TextView? = ViewBindings.findChildViewById(root, R.id.txtUserProfile)
                            if (txtUserProfile != null) {
                                // The cast requires the layout root to be a LinearLayout; any
                                // other root type throws ClassCastException here.
                                binding = FragmentSettingsBinding(root as LinearLayout, line, line1, txtChangePassword,
                                    txtDeleteAccount, txtLanguage, txtUserProfile)

                                return root
                            }
                        }
                    }
                }
            }
        }

        // getResourceName returns the full package:type/entry form of the id, which makes the
        // message identify the view.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    @Subscribe
    fun onEvent(event: DeleteAccountEvent) {
        // The dialog is checked first so that cancel is only called on a dialog that is showing.
        if (progressDialog.isShowing) {
            progressDialog.cancel()
        }

        // Branches are tried in order: success first, then 401 with error 1, then 404 with error
        // 1, then getError() of -1. Anything else, including null results, falls to the generic
        // server error.
        if (event.results != null && event.results.isSuccess()) {
            val toast: Toast = Toast.makeText(
                appCompatActivity,
                getString(R.string.successfully_deleted_account),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()

            // On success only the user id and token are blanked, while the 401 and 404 branches
            // call resetPreferences instead.
            putStringPref(prefs.prefs, "user_id", "")
            prefs.userToken = ""

            val intent = Intent(appCompatActivity, DispatchActivity::class.java)
            // CLEAR_TASK together with NEW_TASK discards the current back stack, so back cannot
            // return to this screen after the account is gone.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            appCompatActivity.startActivity(intent)
        } else if (event.results != null && event.results.statusCode == 401 && event.results.error == 1) {
            val toast: Toast = Toast.makeText(
                appCompatActivity,
                getString(R.string.error_user_unauthorized),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()

            // resetPreferences is used here rather than blanking only the id and token as the
            // success branch does.
            AppPreferences.resetPreferences(appCompatActivity)

            val intent = Intent(appCompatActivity, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            appCompatActivity.startActivity(intent)
        } else if (event.results != null && event.results.statusCode == 404 && event.results.error == 1) {
            val toast: Toast = Toast.makeText(
                appCompatActivity,
                getString(R.string.error_user_id_not_found),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()

            AppPreferences.resetPreferences(appCompatActivity)

            val intent = Intent(appCompatActivity, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            appCompatActivity.startActivity(intent)
        } else if (event.results != null && event.results.getError() == -1) {
            val toast: Toast = Toast.makeText(
                appCompatActivity,
                getString(R.string.error_fail_to_delete_account),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else {
            val toast: Toast = Toast.makeText(
                appCompatActivity,
                getString(R.string.error_server_error),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This assumes the host is an AppCompatActivity; any other host throws ClassCastException.
        appCompatActivity = activity as AppCompatActivity

        // Initializing progress dialog
        val builder: AlertDialog.Builder = AlertDialog.Builder(appCompatActivity)
        val dialogView: View = View.inflate(appCompatActivity, R.layout.dialog_progress, null)
        builder.setView(dialogView)
        // With cancelable set to false, back and outside touches cannot dismiss the dialog while
        // the request is pending.
        builder.setCancelable(false)
        progressDialog = builder.create()

        prefs = AppPreferences(appCompatActivity)

        // Delete account option is hidden
        binding!!.txtDeleteAccount.visibility = View.GONE

        // Click listeners for the settings options
        binding!!.txtChangePassword.setOnClickListener(ActionClickListener(this, 7))
        binding!!.txtUserProfile.setOnClickListener(ViewClickListener(this, 7))
        binding!!.txtLanguage.setOnClickListener(MultiActionClickListener(this, 8))
        binding!!.txtDeleteAccount.setOnClickListener(OrderClickListener(this, 5))

    }

    companion object {

        const val defaultFlag = 0

    }
}
