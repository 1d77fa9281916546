/*
 * Text watcher that runs an address search on every edit and marks the start field as active
 * first. Edits made while code has set suppressTextChange are skipped.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.belmerio.passenger.ui.activities.FindAddressesActivity;

public final class FindAddressesEndTextWatcher implements TextWatcher {
    public final FindAddressesActivity activity;

    public FindAddressesEndTextWatcher(FindAddressesActivity activity) {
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
            findAddressesActivity.isStartField = true;
            findAddressesActivity.searchAddresses(String.valueOf(charSequence));
        }
        // The flag is cleared after every change, so one suppression covers exactly one text
        // change. For example, setText("") with the flag set skips one search, and the next
        // keystroke searches normally.
        this.activity.suppressTextChange = false;
    }
}
