/*
 * Holds the views of the confirm-number screen, looked up once by id when inflate builds the
 * binding, and hands back the inflated root through getRoot. Each public view field is final, so
 * it keeps the view found at construction for the binding's whole life.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/activity_confirm_number.xml, written by hand (ids = field names). */
public final class ActivityConfirmNumberBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView txtPhoneNumber;
    public final EditText codeEditText;
    public final TextView txtPhoneTitle;
    public final EditText etReferralCode;
    public final Button btnSubmit;
    public final Button btnChangeNumber;

    /**
     * Private, so inflate is the only way to build one; findViewById returns null for an id absent
     * from the inflated tree, so a missing view shows up later as a null field, not as an
     * exception here.
     */
    private ActivityConfirmNumberBinding(LinearLayout rootView) {
        this.rootView = rootView;
        txtPhoneNumber = rootView.findViewById(R.id.txtPhoneNumber);
        codeEditText = rootView.findViewById(R.id.codeEditText);
        txtPhoneTitle = rootView.findViewById(R.id.txtPhoneTitle);
        etReferralCode = rootView.findViewById(R.id.etReferralCode);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnChangeNumber = rootView.findViewById(R.id.btnChangeNumber);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityConfirmNumberBinding inflate(LayoutInflater inflater) {
        return new ActivityConfirmNumberBinding((LinearLayout) inflater.inflate(R.layout.activity_confirm_number, null, false));
    }
}
