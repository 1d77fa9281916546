/*
 * Shows a promo code entry dialog whose OK handling is attached after the dialog appears. The
 * positive button is created with no listener, and a DialogShowListener receives the dialog, the
 * input field and this fragment. onAttach takes listener from the target fragment, which later
 * receives the entered code through onPromoCodeAdded.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.listeners.DialogCancelListener
import com.belmerio.passenger.R

class AddPromoCodeDialogFragment : DialogFragment() {

    /**
     * Nullable, yet onAttach either sets it or throws; DialogClickListener calls it with a safe
     * call once the code has passed validation.
     */
    var listener: AddPromoCodeListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = View.inflate(activity, R.layout.dialog_add_promo_code, null)
        val etAddPromoCode = dialogView.findViewById<TextView>(R.id.etPromoCode)

        val activity = (this.activity as AppCompatActivity)
        val builder = AlertDialog.Builder(activity)
        builder.setView(dialogView)
        builder.setTitle(this.resources.getString(R.string.add_promo_code))
        // No listener is given here; the buttons of an AlertDialog become reachable only once it
        // is shown, which is when DialogShowListener receives this dialog.
        builder.setPositiveButton(getString(R.string.ok), null)
        builder.setNegativeButton(getString(R.string.cancel), DialogCancelListener.CANCEL_ADD_PROMO_CODE)

        val alertDialog = builder.create()
        alertDialog.setOnShowListener(DialogShowListener(alertDialog, etAddPromoCode, this@AddPromoCodeDialogFragment))

        return alertDialog
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // The listener is taken from the target fragment, and attach fails with a
            // ClassCastException unless that object implements AddPromoCodeListener.
            listener = targetFragment as AddPromoCodeListener
        } catch (e: ClassCastException) {
            throw ClassCastException("AddPromoCodeDialogFragment must implement AddPromoCodeListener")
        }

    }

    interface AddPromoCodeListener {
        fun onPromoCodeAdded(promoCode: String)
    }

    companion object {
        const val TAG = 0
    }
}
