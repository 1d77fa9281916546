/*
 * Keeps the ride preview's orderType in step with the checked radio button, storing the value of
 * the matching OrderType constant.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

import android.widget.RadioGroup;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.RidePreviewActivity;
import enums.OrderType;

public final class RideOrderTypeListener implements RadioGroup.OnCheckedChangeListener {

    public final RidePreviewActivity activity;


    public RideOrderTypeListener(RidePreviewActivity ridePreviewActivity) {
        this.activity = ridePreviewActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RidePreviewActivity ridePreviewActivity = this.activity;
        Intrinsics.checkNotNullParameter(ridePreviewActivity, "this$0");
        // The share bidding and share by-km buttons map to the same Share value and both taxi
        // buttons to Taxi, so orderType alone does not tell them apart; rbPrivateByKm gives
        // Private and rbAsap gives Asap.
        switch (checkedId) {
            case R.id.rbAsap:
                this.activity.orderType = OrderType.Asap.getValue();
                return;
            case R.id.rbPrivateByKm:
                this.activity.orderType = OrderType.Private.getValue();
                return;
            case R.id.rbShareBidding:
                this.activity.orderType = OrderType.Share.getValue();
                return;
            case R.id.rbShareByKm:
                this.activity.orderType = OrderType.Share.getValue();
                return;
            case R.id.rbTaxiBidding:
                this.activity.orderType = OrderType.Taxi.getValue();
                return;
            case R.id.rbTaxiByKm:
                this.activity.orderType = OrderType.Taxi.getValue();
                return;
            // Any other checked id, including -1 when the group is cleared, leaves orderType as it
            // was.
            default:
                return;
        }
    }
}
