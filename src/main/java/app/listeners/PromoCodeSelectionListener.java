package app.listeners;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.AdapterView;

import com.belmerio.passenger.ui.activities.RidePreviewActivity;

/**
 * Copies the chosen promo code and its value onto the ride preview.
 */
public final class PromoCodeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final RidePreviewActivity activity;

    public PromoCodeSelectionListener(RidePreviewActivity ridePreviewActivity) {
        this.activity = ridePreviewActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        Intrinsics.checkNotNullParameter(adapterView, "parent");
        // Position 0 is not a selectable promo code
        if (i < this.activity.promoCodes.size() && i != 0) {
            RidePreviewActivity ridePreviewActivity = this.activity;
            Object obj = ridePreviewActivity.promoCodes.get(i);
            Intrinsics.checkNotNullExpressionValue(obj, "promoCodes[position]");
            ridePreviewActivity.promoCode = (String) obj;
            RidePreviewActivity ridePreviewActivity2 = this.activity;
            Object obj2 = ridePreviewActivity2.promoCodesValues.get(i);
            Intrinsics.checkNotNullExpressionValue(obj2, "promoCodesValues[position]");
            // Choosing position 0 again keeps the previously chosen code rather than clearing it.
            ridePreviewActivity2.promoCodeValue = ((Number) obj2).floatValue();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Intrinsics.checkNotNullParameter(adapterView, "parent");
    }
}
