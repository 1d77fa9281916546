/*
 * Holds the forgot-password screen's views, found by id once in the private constructor that
 * inflate calls, with the root returned by getRoot. resendMessageText and txtCounter are one and
 * the same TextView object, so text set through either name shows in a single view.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/activity_forgot_password.xml, written by hand (ids = field names). */
public final class ActivityForgotPasswordBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout resetFormGroup;
    public final Spinner spinnerCountry;
    public final TextView countryCodeText;
    public final EditText etPhone;
    public final Button btnResetPassword;
    public final LinearLayout progressGroup;
    public final LinearLayout resultGroup;
    public final TextView txtCounter;
    public final Button btnResendPassword;
    public final Button btnLogin;
    /** Second name of {@link #txtCounter}, read by first-commit callers. */
    public final TextView resendMessageText;

    private ActivityForgotPasswordBinding(LinearLayout rootView) {
        this.rootView = rootView;
        resetFormGroup = rootView.findViewById(R.id.resetFormGroup);
        spinnerCountry = rootView.findViewById(R.id.spinnerCountry);
        countryCodeText = rootView.findViewById(R.id.countryCodeText);
        etPhone = rootView.findViewById(R.id.etPhone);
        btnResetPassword = rootView.findViewById(R.id.btnResetPassword);
        progressGroup = rootView.findViewById(R.id.progressGroup);
        resultGroup = rootView.findViewById(R.id.resultGroup);
        txtCounter = rootView.findViewById(R.id.txtCounter);
        btnResendPassword = rootView.findViewById(R.id.btnResendPassword);
        btnLogin = rootView.findViewById(R.id.btnLogin);
        // Must come after the txtCounter lookup: reading the blank final txtCounter before it is
        // assigned does not compile, and the alias needs the view already found to point at.
        resendMessageText = txtCounter;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityForgotPasswordBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflated root gets no LayoutParams from the layout's outer
        // layout_ attributes, and the cast throws ClassCastException if that layout's root element
        // is not a LinearLayout.
        return new ActivityForgotPasswordBinding((LinearLayout) inflater.inflate(R.layout.activity_forgot_password, null, false));
    }
}
