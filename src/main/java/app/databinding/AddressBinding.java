/*
 * Hand-written view binding for the ride preview screen. inflate builds the LinearLayout root with
 * no parent, and the private constructor looks up each child by id once, so callers read views
 * from fields instead of searching. getRoot returns that root, ready for setContentView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/activity_ride_preview.xml, written by hand (ids = field names). */
public final class AddressBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView startAddressText;
    public final TextView endAddressText;
    public final Button btnSwap;
    public final RadioGroup rgOrderType;
    public final Spinner spinnerPromoCode;
    public final EditText etNote;
    public final Button btnOrder;

    /**
     * findViewById returns null when no descendant has the id, so a field can be null if the
     * layout lacks that view.
     */
    private AddressBinding(LinearLayout rootView) {
        this.rootView = rootView;
        startAddressText = rootView.findViewById(R.id.startAddressText);
        endAddressText = rootView.findViewById(R.id.endAddressText);
        btnSwap = rootView.findViewById(R.id.btnSwap);
        rgOrderType = rootView.findViewById(R.id.rgOrderType);
        spinnerPromoCode = rootView.findViewById(R.id.spinnerPromoCode);
        etNote = rootView.findViewById(R.id.etNote);
        btnOrder = rootView.findViewById(R.id.btnOrder);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AddressBinding inflate(LayoutInflater inflater) {
        // The cast throws ClassCastException if the layout's root is not a LinearLayout; with a
        // null parent, the root's layout_ attributes get no parent to apply to.
        return new AddressBinding((LinearLayout) inflater.inflate(R.layout.activity_ride_preview, null, false));
    }
}
