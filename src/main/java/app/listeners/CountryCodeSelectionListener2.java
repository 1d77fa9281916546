/*
 * Reacts to a spinner choice on the forgot-password screen by turning the chosen region into an
 * international dialling prefix and showing it. The spinner position indexes the activity's
 * countryCodes array, so the spinner items must be in the same order as that array. The prefix is
 * stored in the activity's countryCode field before the bound countryCodeText is updated from that
 * field.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.belmerio.passenger.ui.activities.ForgotPasswordActivity;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import databinding.ActivityForgotPasswordBinding;
import kotlin.jvm.internal.Intrinsics;

public final class CountryCodeSelectionListener2 implements AdapterView.OnItemSelectedListener {
    public final ForgotPasswordActivity activity;

    public CountryCodeSelectionListener2(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Intrinsics.checkNotNullParameter(adapterView, "adapterView");
        // view is null when a restored selection is reported before the spinner's first layout
        ForgotPasswordActivity activity = this.activity;
        String[] countryCodes = activity.countryCodes;
        if (countryCodes != null) {
            // getCountryCodeForRegion returns the numeric calling code for a region code, so a
            // region whose calling code is 44 yields "+44". libphonenumber returns 0 for a region
            // it does not know, which would show "+0".
            activity.countryCode = Intrinsics.stringPlus("+", PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCodes[position]));
            ForgotPasswordActivity activity2 = this.activity;
            ActivityForgotPasswordBinding activityForgotPasswordBinding = activity2.binding;
            if (activityForgotPasswordBinding != null) {
                activityForgotPasswordBinding.countryCodeText.setText(activity2.countryCode);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        // Reaching this point means countryCodes was never assigned, so an uninitialized-property
        // exception is raised instead of leaving the prefix unchanged.
        Intrinsics.throwUninitializedPropertyAccessException("countryCodes");
        throw null;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Intrinsics.checkNotNullParameter(adapterView, "adapterView");
    }
}
