/*
 * Hand-written view binding for the find-taxi fragment. inflate builds the CoordinatorLayout root
 * and, only if asked, adds it to the parent; the private constructor then looks up each child by
 * id. mainLayout is the root itself. The four option fields are aliases: they hold the same
 * RadioButton objects as rbTaxi, rbShare, rbPrivateByKm and rbTaxiByKm. A listener or checked
 * state set through either name therefore acts on one view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/fragment_find_taxi.xml, written by hand (ids = field names). */
public final class FragmentFindTaxiBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    /**
     * Set to rootView itself, giving callers public access to the root beyond getRoot.
     */
    public final CoordinatorLayout mainLayout;
    public final ImageView ivLocationPin;
    public final TextView txtStartAddress;
    public final ProgressBar pbLoading;
    public final ImageView ivOpen;
    public final ImageView ivMyPlaces;
    public final TextView txtMyPlaces;
    public final TextView layoutDestinationHide;
    public final LinearLayout layoutDestinationOpened;
    public final ImageView ivClose;
    public final RadioGroup rgOrderType;
    public final RadioButton rbTaxi;
    public final RadioButton rbShare;
    public final RadioButton rbPrivateByKm;
    public final RadioButton rbTaxiByKm;
    public final RadioButton rbShareByKm;
    public final RadioButton rbAsap;
    /**
     * rbShareByKm, rbAsap and rbDelivery have no option alias, so code that reads only the four
     * aliases never sees these three buttons.
     */
    public final RadioButton rbDelivery;
    /** The first four options of rgOrderType, under the names RadioSelectionListener reads. */
    public final CompoundButton firstOptionButton;
    public final CompoundButton secondOptionButton;
    public final CompoundButton thirdOptionButton;
    public final CompoundButton fourthOptionButton;

    private FragmentFindTaxiBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
        mainLayout = rootView;
        ivLocationPin = rootView.findViewById(R.id.ivLocationPin);
        txtStartAddress = rootView.findViewById(R.id.txtStartAddress);
        pbLoading = rootView.findViewById(R.id.pbLoading);
        ivOpen = rootView.findViewById(R.id.ivOpen);
        ivMyPlaces = rootView.findViewById(R.id.ivMyPlaces);
        txtMyPlaces = rootView.findViewById(R.id.txtMyPlaces);
        layoutDestinationHide = rootView.findViewById(R.id.layoutDestinationHide);
        layoutDestinationOpened = rootView.findViewById(R.id.layoutDestinationOpened);
        ivClose = rootView.findViewById(R.id.ivClose);
        rgOrderType = rootView.findViewById(R.id.rgOrderType);
        rbTaxi = rootView.findViewById(R.id.rbTaxi);
        rbShare = rootView.findViewById(R.id.rbShare);
        rbPrivateByKm = rootView.findViewById(R.id.rbPrivateByKm);
        rbTaxiByKm = rootView.findViewById(R.id.rbTaxiByKm);
        rbShareByKm = rootView.findViewById(R.id.rbShareByKm);
        rbAsap = rootView.findViewById(R.id.rbAsap);
        rbDelivery = rootView.findViewById(R.id.rbDelivery);
        // The aliases are assigned after the lookups above; javac rejects reading a blank final
        // field before it is definitely assigned.
        firstOptionButton = rbTaxi;
        secondOptionButton = rbShare;
        thirdOptionButton = rbPrivateByKm;
        fourthOptionButton = rbTaxiByKm;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static FragmentFindTaxiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed so the root's layout_ parameters are built for that parent type.
        // attachToParent is false here so that inflate returns the root itself rather than the
        // parent.
        CoordinatorLayout root = (CoordinatorLayout) inflater.inflate(R.layout.fragment_find_taxi, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return new FragmentFindTaxiBinding(root);
    }
}
