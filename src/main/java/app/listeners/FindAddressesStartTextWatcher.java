/*
 * Text watcher that runs an address search on every edit with isStartField set to false, so the
 * search counts as one for the non-start field. Changes made while suppressTextChange is set do
 * not search.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.belmerio.passenger.ui.activities.FindAddressesActivity;

public final class FindAddressesStartTextWatcher implements TextWatcher {
    public final FindAddressesActivity activity;

    public FindAddressesStartTextWatcher(FindAddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        FindAddressesActivity findAddressesActivity = this.activity;
        if (!findAddressesActivity.suppressTextChange) {
            findAddressesActivity.isStartField = false;
            findAddressesActivity.searchAddresses(String.valueOf(charSequence));
        }
        // Resetting the flag after every call limits a suppression to a single text change, so
        // later typing starts searches again.
        this.activity.suppressTextChange = false;
    }
}
