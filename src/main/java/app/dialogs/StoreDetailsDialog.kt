/*
 * Shows a read-only dialog describing one store, passed in the fragment arguments as a Parcelable
 * StoreItem. onCreateDialog inflates dialog_store and always writes the store name. For category,
 * phone and description it either fills the value or, when the field is null or empty, hides both
 * the value and its title with GONE. The finished AlertDialog has one OK button that only
 * dismisses it.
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
import app.order.model.StoreItem
import com.belmerio.passenger.R

class StoreDetailsDialog : DialogFragment() {
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws unless the fragment is attached to an AppCompatActivity.
        val activity = getActivity() as AppCompatActivity
        // Missing arguments or a missing key give null, and the layout is then shown with its
        // default contents.
        val storeItem = if (arguments != null) {
            requireArguments().getParcelable<StoreItem>("com.belmerio.passenger.EXTRA_STORE_ITEM")
        } else {
            null
        }

        val dialogView = View.inflate(activity, R.layout.dialog_store, null)
        val storeNameTitleTextView = dialogView.findViewById<TextView>(R.id.txtStoreNameTitle)
        val storeNameTextView = dialogView.findViewById<TextView>(R.id.txtStoreName)
        val categoryTitleTextView = dialogView.findViewById<TextView>(R.id.txtStoreCategoryTitle)
        val categoryTextView = dialogView.findViewById<TextView>(R.id.txtStoreCategory)
        val phoneTitleTextView = dialogView.findViewById<TextView>(R.id.txtStorePhoneTitle)
        val phoneTextView = dialogView.findViewById<TextView>(R.id.txtStorePhone)
        val descriptionTitleTextView = dialogView.findViewById<TextView>(R.id.txtStoreDescriptionTitle)
        val descriptionTextView = dialogView.findViewById<TextView>(R.id.txtStoreDescription)

        if (storeItem != null) {
            // The name row has no empty check and is never hidden, unlike the rows below.
            storeNameTextView.text = storeItem.name
            if (storeItem.category.isNullOrEmpty()) {
                categoryTitleTextView.visibility = View.GONE
                categoryTextView.visibility = View.GONE
            } else {
                categoryTextView.text = storeItem.category
            }
            if (storeItem.phone.isNullOrEmpty()) {
                phoneTitleTextView.visibility = View.GONE
                phoneTextView.visibility = View.GONE
            } else {
                phoneTextView.text = storeItem.phone
            }
            if (storeItem.description.isNullOrEmpty()) {
                descriptionTitleTextView.visibility = View.GONE
                descriptionTextView.visibility = View.GONE
            } else {
                descriptionTextView.text = storeItem.description
            }
        }

        val builder = AlertDialog.Builder(activity)
        builder.setView(dialogView)
        builder.setTitle(resources.getString(R.string.store_details))
        builder.setPositiveButton(
            getString(R.string.ok)
        ) { dialogInterface, _ -> dialogInterface.dismiss() }
        return builder.create()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
