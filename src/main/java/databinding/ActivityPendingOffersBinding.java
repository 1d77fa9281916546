/*
 * Holds the views of the pending-offers screen, found by id once when inflate builds the binding,
 * and gives the inflated root back through getRoot. The RecyclerView is only looked up here; its
 * adapter and layout manager are left to whoever uses the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/activity_pending_offers.xml, written by hand (ids = field names). */
public final class ActivityPendingOffersBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView messageView;
    public final ProgressBar progressBar;
    public final TextView offersCountText;
    public final TextView noOffersView;
    public final Button retryButton;
    public final TextView hintView;
    public final RecyclerView offersList;
    public final Button btnCancelOrder;

    /**
     * Each lookup searches the inflated tree from its root; an id missing from
     * activity_pending_offers leaves its field null rather than failing here.
     */
    private ActivityPendingOffersBinding(LinearLayout rootView) {
        this.rootView = rootView;
        messageView = rootView.findViewById(R.id.messageView);
        progressBar = rootView.findViewById(R.id.progressBar);
        offersCountText = rootView.findViewById(R.id.offersCountText);
        noOffersView = rootView.findViewById(R.id.noOffersView);
        retryButton = rootView.findViewById(R.id.retryButton);
        hintView = rootView.findViewById(R.id.hintView);
        offersList = rootView.findViewById(R.id.offersList);
        btnCancelOrder = rootView.findViewById(R.id.btnCancelOrder);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityPendingOffersBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the caller places the returned root itself; the cast fails
        // if the layout's root is not a LinearLayout.
        return new ActivityPendingOffersBinding((LinearLayout) inflater.inflate(R.layout.activity_pending_offers, null, false));
    }
}
