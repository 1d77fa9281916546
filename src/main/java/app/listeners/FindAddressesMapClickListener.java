/*
 * Click handler for the address search screen: mode 0 opens the pick-on-map screen, passing the
 * order type, place type, which field is active and the start location, while any other mode marks
 * the end field as selected.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.view.View;

import com.belmerio.passenger.ui.activities.FindAddressesActivity;
import com.belmerio.passenger.ui.activities.SelectLocationOnMapActivity;

public final class FindAddressesMapClickListener implements View.OnClickListener {
    public final FindAddressesActivity activity;
    public final int mode;

    public FindAddressesMapClickListener(FindAddressesActivity findAddressesActivity, int mode) {
        this.mode = mode;
        this.activity = findAddressesActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FindAddressesActivity findAddressesActivity = this.activity;
                Intrinsics.checkNotNullParameter(findAddressesActivity, "this$0");
                // The extras are read from the activity's fields at the moment of the click, so
                // the map screen starts with whichever field, start or end, isStartField marks as
                // active at that time.
                Intent intent = new Intent(findAddressesActivity, SelectLocationOnMapActivity.class);
                intent.putExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", findAddressesActivity.orderType);
                intent.putExtra("com.belmerio.passenger.EXTRA_PLACE_TYPE", findAddressesActivity.placeType);
                intent.putExtra("com.belmerio.passenger.EXTRA_FROM_LOCATION", findAddressesActivity.isStartField);
                intent.putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", findAddressesActivity.startLocation);
                findAddressesActivity.startActivity(intent);
                return;
            default:
                FindAddressesActivity findAddressesActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(findAddressesActivity2, "this$0");
                // Same effect as the default mode of FindAddressesClickListener.
                findAddressesActivity2.selectLocationField(false);
                return;
        }
    }
}
