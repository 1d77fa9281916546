/*
 * Click listener with two behaviours on the address-search screen. Mode 0 clears the end address
 * field and gives it focus, and any other mode calls applySelection(true) on the activity. It
 * changes the same shared activity fields as the start-field clear in FindAddressesActionListener,
 * but it sets isStartField to false and drops endLocation instead of startLocation.
 */
package app.listeners;

import android.view.MenuItem;
import android.view.View;

import com.belmerio.passenger.ui.activities.FindAddressesActivity;

import databinding.FragmentFindAddressesBinding;
import kotlin.jvm.internal.Intrinsics;

public final class FindAddressesClickListener2 implements View.OnClickListener {
    public final int mode;
    public final FindAddressesActivity activity;

    public FindAddressesClickListener2(FindAddressesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                FindAddressesActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                MenuItem menuItem = activity.menuItem;
                if (menuItem != null) {
                    menuItem.setVisible(false);
                }
                // endLocation is dropped, so the previously chosen destination no longer applies.
                activity.endLocation = null;
                activity.isStartField = false;
                // Setting suppressTextChange before setText("") stops the text watcher from
                // searching on the cleared text. The watcher resets the flag after that single
                // change.
                activity.suppressTextChange = true;
                FragmentFindAddressesBinding binding = activity.binding;
                if (binding != null) {
                    binding.endAddressInput.setText("");
                    FragmentFindAddressesBinding binding2 = activity.binding;
                    if (binding2 != null) {
                        binding2.endAddressInput.requestFocus();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            default: {
                FindAddressesActivity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                activity2.applySelection(true);
                return;
            }
        }
    }
}
