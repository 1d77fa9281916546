/*
 * Holds the rate-driver screen's rating bar, comment box and two buttons, found by id once when
 * inflate builds the binding; the fields are final, so they keep those views for the binding's
 * life.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/activity_rate_driver.xml, written by hand (ids = field names). */
public final class ActivityRateDriverBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RatingBar ratingBar;
    public final EditText etComment;
    public final Button btnSubmit;
    public final Button btnShare;

    private ActivityRateDriverBinding(LinearLayout rootView) {
        this.rootView = rootView;
        ratingBar = rootView.findViewById(R.id.ratingBar);
        etComment = rootView.findViewById(R.id.etComment);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnShare = rootView.findViewById(R.id.btnShare);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityRateDriverBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the caller must place the returned
        // root itself, for example by taking it from getRoot.
        return new ActivityRateDriverBinding((LinearLayout) inflater.inflate(R.layout.activity_rate_driver, null, false));
    }
}
