/*
 * Copies the promo code chosen in a spinner, and the numeric value that goes with it, onto the
 * ride preview activity. promoCodes and promoCodesValues are parallel lists read at the same
 * position, so they must be kept in the same length and order.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.belmerio.passenger.ui.activities.RidePreviewByKmActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PromoCodeSelectionListener2 implements AdapterView.OnItemSelectedListener {
    public final RidePreviewByKmActivity activity;

    public PromoCodeSelectionListener2(RidePreviewByKmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Intrinsics.checkNotNullParameter(adapterView, "parent");
        // Position 0 never becomes the active code, and an out-of-range position is ignored. In
        // both cases the previous promoCode and promoCodeValue stay as they were.
        if (position >= this.activity.promoCodes.size() || position == 0) {
            return;
        }
        RidePreviewByKmActivity activity = this.activity;
        Object code = activity.promoCodes.get(position);
        Intrinsics.checkNotNullExpressionValue(code, "promoCodes[position]");
        activity.promoCode = (String) code;
        RidePreviewByKmActivity activity2 = this.activity;
        Object value = activity2.promoCodesValues.get(position);
        Intrinsics.checkNotNullExpressionValue(value, "promoCodesValues[position]");
        activity2.promoCodeValue = ((Number) value).floatValue();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Intrinsics.checkNotNullParameter(adapterView, "parent");
    }
}
