/*
 * Focus listener that marks the start field as active on every focus change of its view. This
 * happens on gaining and on losing focus alike, because hasFocus is never checked.
 */
package app.listeners;

import android.view.View;

import com.belmerio.passenger.ui.activities.FindAddressesActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FindAddressesFocusListener implements View.OnFocusChangeListener {
    public final FindAddressesActivity activity;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        FindAddressesActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.isStartField = true;
    }

    public FindAddressesFocusListener(FindAddressesActivity activity) {
        this.activity = activity;
    }
}
