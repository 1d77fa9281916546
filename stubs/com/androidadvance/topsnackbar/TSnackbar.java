// Stand-in for com.androidadvance.topsnackbar.TSnackbar of the top-snackbar library (not served here).
package com.androidadvance.topsnackbar;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.belmerio.passenger.R;

/**
 * A message bar at the top of the nearest CoordinatorLayout (else the content frame) above the
 * given view. Its view is a LinearLayout holding a TextView of id R.id.snackbar_text; it carries
 * the parent's layout params from make() on, and is added to the parent by show().
 */
public final class TSnackbar {

	public static final int LENGTH_INDEFINITE = -2;
	public static final int LENGTH_SHORT = -1;
	public static final int LENGTH_LONG = 0;

	private final ViewGroup parent;
	private final LinearLayout view;
	private final int duration;
	private final Runnable dismissal = this::dismiss;

	private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
		this.parent = parent;
		this.duration = duration;
		view = new LinearLayout(parent.getContext());
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
		view.setPadding(padding, padding, padding, padding);
		view.setBackgroundColor(0xff323232);
		TextView textView = new TextView(parent.getContext());
		textView.setId(R.id.snackbar_text);
		textView.setTextColor(Color.WHITE);
		textView.setText(text);
		view.addView(textView);
		if (parent instanceof CoordinatorLayout) {
			CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.TOP;
			view.setLayoutParams(params);
		} else {
			view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
	}

	public static TSnackbar make(View view, CharSequence text, int duration) {
		ViewGroup parent = findSuitableParent(view);
		if (parent == null) {
			throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
		}
		return new TSnackbar(parent, text, duration);
	}

	public View getView() {
		return view;
	}

	/** LENGTH_SHORT hides it after 1.5 s, LENGTH_LONG after 2.75 s. */
	public void show() {
		if (view.getParent() == null) {
			parent.addView(view);
		}
		view.removeCallbacks(dismissal);
		if (duration != LENGTH_INDEFINITE) {
			view.postDelayed(dismissal, duration == LENGTH_SHORT ? 1500 : 2750);
		}
	}

	public void dismiss() {
		view.removeCallbacks(dismissal);
		parent.removeView(view);
	}

	private static ViewGroup findSuitableParent(View view) {
		ViewGroup fallback = null;
		while (view != null) {
			if (view instanceof CoordinatorLayout) {
				return (ViewGroup) view;
			}
			if (view instanceof FrameLayout) {
				if (view.getId() == android.R.id.content) {
					return (ViewGroup) view;
				}
				fallback = (ViewGroup) view;
			}
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return fallback;
	}
}
