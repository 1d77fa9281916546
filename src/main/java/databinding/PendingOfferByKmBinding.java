/*
 * Holds the views that show one pending by-km offer, found by id once when inflate builds the
 * binding; the binding only stores them and sets no text or state. Fields are final, so a
 * refreshed offer is shown by writing new values into the same views.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/pending_offer_by_km.xml, written by hand (ids = field names). */
public final class PendingOfferByKmBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView txtRideType;
    public final TextView txtFromLocation;
    public final TextView txtToLocation;
    public final TextView txtPrice;
    public final TextView txtDistance;
    public final TextView txtWaitingDriver;
    public final ProgressBar progressBar;
    public final Button btnTryAgain;

    /**
     * Lookups start at rootView, so only views inside this layout are found; an id absent from
     * pending_offer_by_km leaves its field null.
     */
    private PendingOfferByKmBinding(LinearLayout rootView) {
        this.rootView = rootView;
        txtRideType = rootView.findViewById(R.id.txtRideType);
        txtFromLocation = rootView.findViewById(R.id.txtFromLocation);
        txtToLocation = rootView.findViewById(R.id.txtToLocation);
        txtPrice = rootView.findViewById(R.id.txtPrice);
        txtDistance = rootView.findViewById(R.id.txtDistance);
        txtWaitingDriver = rootView.findViewById(R.id.txtWaitingDriver);
        progressBar = rootView.findViewById(R.id.progressBar);
        btnTryAgain = rootView.findViewById(R.id.btnTryAgain);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PendingOfferByKmBinding inflate(LayoutInflater inflater) {
        // Returns an unattached root; the cast fails if the layout's root element is not a
        // LinearLayout.
        return new PendingOfferByKmBinding((LinearLayout) inflater.inflate(R.layout.pending_offer_by_km, null, false));
    }
}
