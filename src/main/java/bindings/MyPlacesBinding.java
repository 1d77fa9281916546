/*
 * Holds the views of the my-places screen: bind takes an already inflated root, casts it to
 * CoordinatorLayout, and the constructor looks up the list, the empty text and the add button
 * once, so callers reach them as fields.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.belmerio.passenger.R;

/** View binding of res/layout/fragment_my_places.xml, written by hand (ids = field names). */
public final class MyPlacesBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final RecyclerView recyclerView;
    public final TextView txtEmpty;
    public final FloatingActionButton fabAddPlace;

    private MyPlacesBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.recyclerView);
        txtEmpty = rootView.findViewById(R.id.txtEmpty);
        fabAddPlace = rootView.findViewById(R.id.fabAddPlace);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * The view passed in must be the layout's CoordinatorLayout root; any other view type fails
     * the cast with a ClassCastException.
     */
    public static MyPlacesBinding bind(View view) {
        return new MyPlacesBinding((CoordinatorLayout) view);
    }
}
