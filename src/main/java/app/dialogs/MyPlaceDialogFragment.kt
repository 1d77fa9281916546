/*
 * Shows a small menu dialog to edit or delete one saved place, placed next to an anchor view.
 * onAttach takes the target fragment as the MyPlaceListener. onCreateDialog reads the place from
 * the arguments, picks the labels from its type and offsets the window from the anchor's screen
 * position. Each click passes the place and the dialog to the listener, then dismisses the dialog.
 * The anchor comes only through the constructor, so when it is null the offsets start from zero.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.enums.AddressType
import app.order.model.MyPlace
import com.belmerio.passenger.R
import com.belmerio.passenger.ui.widgets.listeners.MyPlaceListener

/**
 * The lint check expects fragments to have an empty constructor, and this one takes anchorView.
 */
@SuppressLint("ValidFragment")
class MyPlaceDialogFragment(
    private val anchorView: View? = null
) : DialogFragment() {

    lateinit var listener: MyPlaceListener

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The listener is the target fragment, so the caller must set a target fragment that
            // implements MyPlaceListener before showing the dialog.
            this.listener = targetFragment as MyPlaceListener
        } catch (e: ClassCastException) {
            throw ClassCastException("MyPlaceDialogFragment must implement MyPlaceListener")
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // inflate layout view
        val dialogView = View.inflate(activity, R.layout.dialog_my_place, null)

        var myPlace: MyPlace? = null
        if (arguments != null) {
            // getParcelable returns null when this key is missing, which leaves both labels at
            // their layout defaults.
            myPlace = requireArguments().getParcelable("com.belmerio.passenger.EXTRA_MY_PLACE")
        }

        //init views
        val txtEditAddress = dialogView.findViewById<TextView>(R.id.txtEditAddress)
        val txtDeleteAddress = dialogView.findViewById<TextView>(R.id.txtDeleteAddress)

        if (myPlace != null) {

            // The type is compared with each enum's value. UsedInRide reuses the favorite labels,
            // and a type that matches no case keeps the layout text.
            if (myPlace.type == AddressType.Home.value) {
                txtEditAddress.text = getString(R.string.edit_home_address)
                txtDeleteAddress.text = getString(R.string.delete_home_address)
            } else if (myPlace.type == AddressType.Office.value) {
                txtEditAddress.text = getString(R.string.edit_office_address)
                txtDeleteAddress.text = getString(R.string.delete_office_address)
            } else if (myPlace.type == AddressType.Favorites.value) {
                txtEditAddress.text = getString(R.string.edit_favorite_address)
                txtDeleteAddress.text = getString(R.string.delete_favorite_address)
            } else if (myPlace.type == AddressType.UsedInRide.value) {
                txtEditAddress.text = getString(R.string.edit_favorite_address)
                txtDeleteAddress.text = getString(R.string.delete_favorite_address)
            }

        }

        val hostActivity = activity as AppCompatActivity
        val alertDialogBuilder = AlertDialog.Builder(hostActivity)
        alertDialogBuilder.setView(dialogView)
        alertDialogBuilder.setCancelable(true)

        //Creating the AlertDialog
        val dialog = alertDialogBuilder.create()

        // place the dialog next to the anchor view, shifted up by 260dp
        val anchorViewLocation = IntArray(2)
        // With no anchor the array stays 0,0, so x becomes 0 and y becomes minus 260dp in pixels.
        anchorView?.getLocationOnScreen(anchorViewLocation)
        val startX = anchorViewLocation[0]
        val startY = anchorViewLocation[1]

        val window = dialog.window
        // With END gravity, params.x is measured from the window's right edge, not the left.
        window?.setGravity(Gravity.END)

        val params = window?.attributes
        params?.x = startX
        // The offset converts 260dp to pixels. At a density of 2.0 that is 520px, so an anchor at
        // y 900 gives y 380.
        params?.y = startY - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            260f, requireActivity().resources.displayMetrics
        ).toInt()

        // Setting the attributes again applies the changed x and y to the window.
        window?.attributes = params

        txtEditAddress.setOnClickListener {
            // Edit is reported only when a place was read. The dialog still closes either way.
            myPlace?.let { listener.editPlace(it, dialog) }
            dialog.dismiss()
        }

        txtDeleteAddress.setOnClickListener {
            // Unlike edit, delete passes the place even when it is null, so the listener must
            // handle a null place.
            listener.deletePlace(myPlace, dialog)
            dialog.dismiss()
        }

        return dialog
    }


    companion object {
        const val UNSET = 0
    }
}
