/*
 * Shows a plain message dialog whose text comes from a string argument. It is built with a fixed
 * MaterialComponents light dialog theme and has one OK button that dismisses it, and
 * setCancelable(true) also lets the back button close it.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.belmerio.passenger.R

class TutorialDialog : DialogFragment() {
    /**
     * Assigned only inside onCreateDialog; reading it before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appCompatActivity: AppCompatActivity
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing bundle or key shows an empty message instead of failing.
        val message = arguments?.getString("com.belmerio.passenger.EXTRA_MESSAGE") ?: ""
        appCompatActivity = getActivity() as AppCompatActivity

        val dialogView = View.inflate(appCompatActivity, R.layout.dialog_tutorial, null)
        val messageTextView = dialogView.findViewById<TextView>(R.id.txtMessage)
        messageTextView.text = message

        val builder = AlertDialog.Builder(
            appCompatActivity,
            R.style.Base_Theme_MaterialComponents_Light_Dialog_Bridge
        )
        builder.setView(dialogView)
        builder.setPositiveButton(
            getString(R.string.ok)
        ) { dialogInterface, _ -> dialogInterface.dismiss() }
        builder.setCancelable(true)
        return builder.create()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
