/*
 * Hand-written view binding for the driver tracking screen. inflate builds the LinearLayout root
 * with no parent, and the constructor looks up the arrival and lateness texts and the call,
 * message and cancel buttons by id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/activity_track_driver.xml, written by hand (ids = field names). */
public final class TrackDriverBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView arrivalText;
    public final TextView lateInfoView;
    public final TextView lateTimerText;
    public final Button btnCall;
    public final Button btnMessage;
    /**
     * Declared as a Button despite its name; Button extends TextView, so setText works on it as on
     * the text fields.
     */
    public final Button cancelTimerText;

    private TrackDriverBinding(LinearLayout rootView) {
        this.rootView = rootView;
        arrivalText = rootView.findViewById(R.id.arrivalText);
        lateInfoView = rootView.findViewById(R.id.lateInfoView);
        lateTimerText = rootView.findViewById(R.id.lateTimerText);
        btnCall = rootView.findViewById(R.id.btnCall);
        btnMessage = rootView.findViewById(R.id.btnMessage);
        cancelTimerText = rootView.findViewById(R.id.cancelTimerText);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TrackDriverBinding inflate(LayoutInflater inflater) {
        return new TrackDriverBinding((LinearLayout) inflater.inflate(R.layout.activity_track_driver, null, false));
    }
}
