/*
 * Holds the views of the location screen: inflate builds the layout and optionally adds it to
 * parent, and the private constructor looks up the address text, its progress view and the choose
 * button once, so callers use fields instead of findViewById.
 */
package com.belmerio.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/fragment_location.xml, written by hand (ids = field names). */
public final class FragmentLocationBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final TextView addressText;
    public final View addressProgress;
    public final View btnChoose;

    private FragmentLocationBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
        addressText = rootView.findViewById(R.id.addressText);
        addressProgress = rootView.findViewById(R.id.addressProgress);
        btnChoose = rootView.findViewById(R.id.btnChoose);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static FragmentLocationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false and adding the root by hand keeps the returned view the
        // CoordinatorLayout itself; inflating attached would return parent instead, and the cast
        // would fail.
        CoordinatorLayout root = (CoordinatorLayout) inflater.inflate(R.layout.fragment_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentLocationBinding(root);
    }
}
