/*
 * One click listener class serves three buttons of the address-search screen, with mode choosing
 * the behaviour. Mode 0 searches with the start field's current text, mode 1 clears the start
 * field, and any other value opens the saved-places screen. Every branch reads or writes shared
 * fields on FindAddressesActivity, such as isStartField, startLocation, suppressTextChange and
 * binding. The activity's binding must therefore be set before a click arrives, or an
 * uninitialized-property exception is thrown.
 */
package app.listeners;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.belmerio.passenger.ui.activities.FindAddressesActivity;
import com.belmerio.passenger.ui.activities.MyPlacesActivity;

import databinding.FragmentFindAddressesBinding;
import kotlin.jvm.internal.Intrinsics;

public final class FindAddressesActionListener implements View.OnClickListener {
    public final int mode;
    public final FindAddressesActivity activity;

    public FindAddressesActionListener(FindAddressesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                FindAddressesActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // isStartField is set first so that searchAddresses runs with the start field
                // marked as the active one.
                activity.isStartField = true;
                FragmentFindAddressesBinding binding = activity.binding;
                if (binding != null) {
                    activity.searchAddresses(String.valueOf(binding.startAddressInput.getText()));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
            case 1: {
                FindAddressesActivity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                MenuItem menuItem = activity2.menuItem;
                if (menuItem != null) {
                    // The menu item is hidden once the start location is cleared. A null menuItem
                    // is skipped, so this also works before any menu exists.
                    menuItem.setVisible(false);
                }
                activity2.startLocation = null;
                activity2.isStartField = true;
                // suppressTextChange makes the text watchers skip the search that setText("")
                // would otherwise start. Each watcher resets the flag to false after that one
                // change.
                activity2.suppressTextChange = true;
                FragmentFindAddressesBinding binding2 = activity2.binding;
                if (binding2 != null) {
                    binding2.startAddressInput.setText("");
                    FragmentFindAddressesBinding binding3 = activity2.binding;
                    if (binding3 != null) {
                        binding3.startAddressInput.requestFocus();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            default: {
                FindAddressesActivity activity3 = this.activity;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                // Sends which field is active, both current locations and the order type as
                // extras. The result comes back to the activity under request code 1.
                boolean fromLocation = activity3.isStartField;
                Intent intent = new Intent(activity3, MyPlacesActivity.class);
                intent.putExtra("com.belmerio.passenger.EXTRA_FROM_LOCATION", fromLocation);
                intent.putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", activity3.startLocation);
                intent.putExtra("com.belmerio.passenger.EXTRA_END_LOCATION", activity3.endLocation);
                intent.putExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", activity3.orderType);
                activity3.startActivityForResult(intent, 1);
                return;
            }
        }
    }
}
