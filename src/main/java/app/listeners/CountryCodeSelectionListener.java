package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belmerio.passenger.ui.activities.UpdatePhoneNumberActivity;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import app.databinding.UpdatePhoneBinding;
import kotlin.jvm.internal.Intrinsics;

// Handles selection of country code in phone number dropdown
public final class CountryCodeSelectionListener implements AdapterView.OnItemSelectedListener {

    public final UpdatePhoneNumberActivity activity;

    public CountryCodeSelectionListener(UpdatePhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the adapter view is checked non-null: the view is null when a restored selection is
        // reported before the spinner's first layout.
        Intrinsics.checkNotNullParameter(adapterView, "adapterView");

        // Set selected country code and phone country code
        UpdatePhoneNumberActivity activity = this.activity;
        String[] countryCodes = activity.countryCodes;
        if (countryCodes == null) {
            Intrinsics.throwUninitializedPropertyAccessException("countryCodes");
            throw null;
        }
        // position indexes countryCodes directly; the spinner must list codes in the same order.
        activity.countryCode = countryCodes[position];
        // Prefixes the dialing code with "+"; the region must be the one just stored in
        // countryCode.
        activity.phoneCountryCode = Intrinsics.stringPlus(
            "+", PhoneNumberUtil.getInstance().getCountryCodeForRegion(this.activity.countryCode));

        // Update UI with selected country code
        UpdatePhoneBinding binding = activity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        TextView countryCodeView = binding.txtPhoneCode;
        String phoneCountryCode = activity.phoneCountryCode;
        if (phoneCountryCode == null) {
            Intrinsics.throwUninitializedPropertyAccessException("phoneCountryCode");
            throw null;
        }
        // Shows the computed code, e.g. "+44".
        countryCodeView.setText(phoneCountryCode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Intrinsics.checkNotNullParameter(adapterView, "adapterView");
    }
}
