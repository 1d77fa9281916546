/*
 * Shows a confirmation dialog for deleting the account and reports the user's choice to the
 * fragment that opened it. onAttach takes the target fragment as the DeleteAccountListener.
 * onCreateDialog then builds an AlertDialog whose Delete button calls deleteAccount on that
 * listener. The caller must set a target fragment before showing the dialog, because the listener
 * is set only in onAttach.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.belmerio.passenger.R
import com.belmerio.passenger.ui.widgets.listeners.DeleteAccountListener

class DeleteAccountDialogFragment : DialogFragment() {

    lateinit var appCompatActivity: AppCompatActivity
    lateinit var listener: DeleteAccountListener

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // A target that does not implement the interface is rethrown with a message naming the
            // fragment expected to implement it.
            this.listener = targetFragment as DeleteAccountListener
        } catch (e: ClassCastException) {
            throw ClassCastException("SettingFragment must implement DeleteAccountListener")
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The host activity must be an AppCompatActivity, or this cast throws when the dialog is
        // built.
        appCompatActivity = activity as AppCompatActivity

        //Inflating the layout
        val dialogView = View.inflate(appCompatActivity, R.layout.dialog_delete_account, null)

        val alertDialogBuilder = AlertDialog.Builder(
            appCompatActivity,
            R.style.Base_Theme_MaterialComponents_Light_Dialog_Bridge
        )
        alertDialogBuilder.setView(dialogView)
        //Handling click event for Delete button
        alertDialogBuilder.setPositiveButton(
            getString(R.string.delete_account)
        ) { _, _ -> listener.deleteAccount() }
        //Handling click event for Cancel button
        alertDialogBuilder.setNeutralButton(
            getString(R.string.cancel)
        ) { dialog, _ -> dialog.dismiss() }
        // Back or an outside tap closes the dialog without calling the listener.
        alertDialogBuilder.setCancelable(true)

        //Creating the AlertDialog
        return alertDialogBuilder.create()
    }

    companion object {
        const val UNSET = 0
    }


}
