/*
 * Holds the find-addresses screen's views: a start and an end address block, each with a title, a
 * Material text input and search and clear buttons, then the my-places and pick-on-map texts, a
 * confirm button and the places list. Views are found by id once when inflate builds the binding
 * and stay fixed for its life.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;
import com.google.android.material.textfield.TextInputEditText;

/** View binding of res/layout/fragment_find_addresses.xml, written by hand (ids = field names). */
public final class FragmentFindAddressesBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView txtStartTitle;
    public final TextInputEditText startAddressInput;
    public final ImageButton ivSearchStart;
    public final ImageButton ivClearStart;
    public final TextView txtEndTitle;
    public final TextInputEditText endAddressInput;
    public final ImageButton ivSearchEnd;
    public final ImageButton ivClearEnd;
    public final TextView txtMyPlaces;
    public final TextView txtPickOnMap;
    public final Button btnConfirm;
    public final RecyclerView rvPlaces;

    /**
     * The start and end blocks use parallel ids such as ivSearchStart and ivSearchEnd, so a copy
     * slip between two lines still compiles and binds the other address's button.
     */
    private FragmentFindAddressesBinding(LinearLayout rootView) {
        this.rootView = rootView;
        txtStartTitle = rootView.findViewById(R.id.txtStartTitle);
        startAddressInput = rootView.findViewById(R.id.startAddressInput);
        ivSearchStart = rootView.findViewById(R.id.ivSearchStart);
        ivClearStart = rootView.findViewById(R.id.ivClearStart);
        txtEndTitle = rootView.findViewById(R.id.txtEndTitle);
        endAddressInput = rootView.findViewById(R.id.endAddressInput);
        ivSearchEnd = rootView.findViewById(R.id.ivSearchEnd);
        ivClearEnd = rootView.findViewById(R.id.ivClearEnd);
        txtMyPlaces = rootView.findViewById(R.id.txtMyPlaces);
        txtPickOnMap = rootView.findViewById(R.id.txtPickOnMap);
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        rvPlaces = rootView.findViewById(R.id.rvPlaces);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentFindAddressesBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the root's outer layout_ attributes give it no
        // LayoutParams; the cast fails if the layout's root is not a LinearLayout.
        return new FragmentFindAddressesBinding((LinearLayout) inflater.inflate(R.layout.fragment_find_addresses, null, false));
    }
}
