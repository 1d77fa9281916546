/*
 * Holds the views of the by-km ride preview screen, found by id once in the private constructor
 * that inflate calls, and exposes the root through getRoot. Only references are kept: the address
 * and price texts, the order-type radio group and the promo-code spinner get no listeners,
 * adapters or data here, so callers wire them after inflating.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/activity_ride_preview_by_km.xml, written by hand (ids = field names). */
public final class ActivityRidePreviewByKmBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView startAddressText;
    public final TextView endAddressText;
    public final Button btnSwap;
    public final TextView txtPrice;
    public final Button btnEditAddresses;
    public final RadioGroup rgOrderType;
    public final Spinner spinnerPromoCode;
    public final EditText etNote;
    public final Button btnConfirm;

    /**
     * An id absent from activity_ride_preview_by_km leaves its field null, and the first caller to
     * touch that field fails there, not in this constructor.
     */
    private ActivityRidePreviewByKmBinding(LinearLayout rootView) {
        this.rootView = rootView;
        startAddressText = rootView.findViewById(R.id.startAddressText);
        endAddressText = rootView.findViewById(R.id.endAddressText);
        btnSwap = rootView.findViewById(R.id.btnSwap);
        txtPrice = rootView.findViewById(R.id.txtPrice);
        btnEditAddresses = rootView.findViewById(R.id.btnEditAddresses);
        rgOrderType = rootView.findViewById(R.id.rgOrderType);
        spinnerPromoCode = rootView.findViewById(R.id.spinnerPromoCode);
        etNote = rootView.findViewById(R.id.etNote);
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityRidePreviewByKmBinding inflate(LayoutInflater inflater) {
        return new ActivityRidePreviewByKmBinding((LinearLayout) inflater.inflate(R.layout.activity_ride_preview_by_km, null, false));
    }
}
