/*
 * Spinner listener on the ride preview that copies the chosen promo code and its value from the
 * activity's two parallel lists into promoCode and promoCodeValue.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.AdapterView;

import com.belmerio.passenger.ui.activities.RidePreviewActivity;

public final class PromoCodeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final RidePreviewActivity activity;

    public PromoCodeSelectionListener(RidePreviewActivity ridePreviewActivity) {
        this.activity = ridePreviewActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Intrinsics.checkNotNullParameter(adapterView, "parent");
        // Position 0 is not a selectable promo code
        if (position < this.activity.promoCodes.size() && position != 0) {
            RidePreviewActivity ridePreviewActivity = this.activity;
            Object code = ridePreviewActivity.promoCodes.get(position);
            Intrinsics.checkNotNullExpressionValue(code, "promoCodes[position]");
            ridePreviewActivity.promoCode = (String) code;
            RidePreviewActivity ridePreviewActivity2 = this.activity;
            Object value = ridePreviewActivity2.promoCodesValues.get(position);
            Intrinsics.checkNotNullExpressionValue(value, "promoCodesValues[position]");
            ridePreviewActivity2.promoCodeValue = ((Number) value).floatValue();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Intrinsics.checkNotNullParameter(adapterView, "parent");
    }
}
