/*
 * Focus listener that sets isStartField to false on any focus change of its view. It does this
 * whether focus is gained or lost, because hasFocus is ignored.
 */
package app.listeners;

import android.view.View;

import com.belmerio.passenger.ui.activities.FindAddressesActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FindAddressesUnfocusListener implements View.OnFocusChangeListener {
    public final FindAddressesActivity activity;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        FindAddressesActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.isStartField = false;
    }

    public FindAddressesUnfocusListener(FindAddressesActivity activity) {
        this.activity = activity;
    }
}
