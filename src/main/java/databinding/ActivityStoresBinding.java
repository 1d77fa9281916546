/*
 * Holds the stores screen's spinner, empty-state text and list, found by id once in the private
 * constructor, with storeList the same RecyclerView object as recyclerView. Unlike the other
 * inflate methods shown, this one takes a parent and an attach flag.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/activity_stores.xml, written by hand (ids = field names). */
public final class ActivityStoresBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Spinner spinner;
    public final TextView emptyText;
    public final RecyclerView recyclerView;
    /** Second name of {@link #recyclerView}, read by first-commit callers. */
    public final RecyclerView storeList;

    private ActivityStoresBinding(LinearLayout rootView) {
        this.rootView = rootView;
        spinner = rootView.findViewById(R.id.spinner);
        emptyText = rootView.findViewById(R.id.emptyText);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        storeList = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityStoresBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the root take LayoutParams from its layout_
        // attributes without being added yet; a null parent is accepted at this step.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_stores, parent, false);
        // With attachToParent true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityStoresBinding(root);
    }
}
