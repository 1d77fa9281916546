/*
 * Holds the views of the notifications screen: inflate builds the layout with a LinearLayout root
 * and optionally adds it to parent, and the constructor fetches the empty text, the
 * swipe-to-refresh wrapper and the list once, for callers to use as fields.
 */
package com.belmerio.passenger.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/fragment_notifications.xml, written by hand (ids = field names). */
public final class FragmentNotificationsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView txtEmpty;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;

    private FragmentNotificationsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        txtEmpty = rootView.findViewById(R.id.txtEmpty);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentNotificationsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_notifications, parent, false);
        // When attachToParent is true, parent must not be null, because the root is added to it
        // directly; with false, parent only supplies layout parameters for inflation and may be
        // null.
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentNotificationsBinding(root);
    }
}
