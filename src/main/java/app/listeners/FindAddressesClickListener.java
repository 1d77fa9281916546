/*
 * Click handler for the address search screen, with its behaviour picked by mode: mode 0 marks the
 * start field as selected, mode 1 reruns the address search for the destination text, and every
 * other mode marks the end field as selected.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import com.belmerio.passenger.ui.activities.FindAddressesActivity;

import databinding.FragmentFindAddressesBinding;

public final class FindAddressesClickListener implements View.OnClickListener {
    public final FindAddressesActivity activity;
    public final int mode;

    public FindAddressesClickListener(FindAddressesActivity findAddressesActivity, int mode) {
        this.mode = mode;
        this.activity = findAddressesActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FindAddressesActivity findAddressesActivity = this.activity;
                Intrinsics.checkNotNullParameter(findAddressesActivity, "this$0");
                findAddressesActivity.selectLocationField(true);
                return;
            case 1:
                FindAddressesActivity findAddressesActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(findAddressesActivity2, "this$0");
                // isStartField is cleared before the search runs, so code that reads it during the
                // search sees the end field as the active one.
                findAddressesActivity2.isStartField = false;
                FragmentFindAddressesBinding binding = findAddressesActivity2.binding;
                if (binding != null) {
                    findAddressesActivity2.searchAddresses(String.valueOf(binding.endAddressInput.getText()));
                    return;
                } else {
                    // A null binding means the views were never set up; this throws an exception
                    // naming binding, and the throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            default:
                FindAddressesActivity findAddressesActivity3 = this.activity;
                Intrinsics.checkNotNullParameter(findAddressesActivity3, "this$0");
                findAddressesActivity3.selectLocationField(false);
                return;
        }
    }
}
