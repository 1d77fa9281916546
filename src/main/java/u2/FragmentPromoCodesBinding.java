/*
 * Holds the promo-code screen's root layout, add button, list and empty-list text, passed in once
 * through the constructor and kept in final fields.
 */
package u2;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** View binding of res/layout/fragment_promo_codes.xml, written by hand (ids = field names). */
public final class FragmentPromoCodesBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final FloatingActionButton fabAddPromoCode;
    public final RecyclerView recyclerView;
    public final TextView txtEmpty;

    public FragmentPromoCodesBinding(CoordinatorLayout rootView, FloatingActionButton fabAddPromoCode,
            RecyclerView recyclerView, TextView txtEmpty) {
        this.rootView = rootView;
        this.fabAddPromoCode = fabAddPromoCode;
        this.recyclerView = recyclerView;
        this.txtEmpty = txtEmpty;
    }

    /**
     * Narrows the return type of ViewBinding's getRoot to CoordinatorLayout, so callers get the
     * root without a cast.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
