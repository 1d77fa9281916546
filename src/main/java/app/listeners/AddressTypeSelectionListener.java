/*
 * Turns a spinner selection on the add/edit place screen into an address type code, stored in the
 * activity's addressType field, which PlaceSelectionHandler later copies into the saved place. The
 * chosen item's text is compared with three localized labels, and text matching none of them
 * leaves the field as it was.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.AddOrEditMyPLaceActivity;

import app.enums.AddressType;
import kotlin.jvm.internal.Intrinsics;

// Handles selection of address type from spinner
public final class AddressTypeSelectionListener implements AdapterView.OnItemSelectedListener {

    public final AddOrEditMyPLaceActivity activity;

    public AddressTypeSelectionListener(AddOrEditMyPLaceActivity activity) {
        this.activity = activity;
    }

    /**
     * A null adapter view yields the text "null", which matches no label, so addressType keeps its
     * previous value.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Get selected item as string
        String selected = String.valueOf(adapterView != null ? adapterView.getItemAtPosition(position) : null);

        // Map the selected label to its AddressType value
        if (Intrinsics.areEqual(selected, activity.getString(R.string.home_address))) {
            int value = AddressType.Home.getValue();
            activity.addressType = value;
        } else if (Intrinsics.areEqual(selected, activity.getString(R.string.office_address))) {
            int value = AddressType.Office.getValue();
            activity.addressType = value;
        } else if (Intrinsics.areEqual(selected, activity.getString(R.string.favorite_address))) {
            int value = AddressType.Favorites.getValue();
            activity.addressType = value;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}
}
