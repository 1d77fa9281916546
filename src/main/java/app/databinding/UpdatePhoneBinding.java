/*
 * View binding for the phone number update screen that, unlike the other bindings, neither
 * inflates nor looks up views. Its public constructor takes the root and each view ready-made, so
 * the caller must find them first.
 */
package app.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of res/layout/activity_update_phone_number.xml, written by hand (ids = field names). */
public final class UpdatePhoneBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final Button btnUpdatePhoneNumber;
    public final EditText etPhone;
    public final Spinner spinnerCountry;
    public final TextView txtCountryTitle;
    public final TextView txtPhoneCode;
    public final TextView txtPhoneTitle;
    public final TextView txtTitle;

    /**
     * The five TextView parameters share one type, so passing two of them in swapped order still
     * compiles and binds the wrong views; no argument is checked for null.
     */
    public UpdatePhoneBinding(ConstraintLayout rootView, Button btnUpdatePhoneNumber, EditText etPhone,
            Spinner spinnerCountry, TextView txtCountryTitle, TextView txtPhoneCode, TextView txtPhoneTitle,
            TextView txtTitle) {
        this.rootView = rootView;
        this.btnUpdatePhoneNumber = btnUpdatePhoneNumber;
        this.etPhone = etPhone;
        this.spinnerCountry = spinnerCountry;
        this.txtCountryTitle = txtCountryTitle;
        this.txtPhoneCode = txtPhoneCode;
        this.txtPhoneTitle = txtPhoneTitle;
        this.txtTitle = txtTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
