/*
 * Radio-group listener shared by two screens, with mode deciding how owner is cast. Mode 0 treats
 * owner as the ride preview activity and stores the order type directly. Any other mode treats
 * owner as the find-taxi fragment and also resets its option buttons. Each recognised checked id
 * maps to one OrderType value, and unknown ids change nothing. An owner of the wrong type for its
 * mode fails with a ClassCastException on the first change.
 */
package app.listeners;

import android.content.Intent;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.myplaces.FindTaxiFragment;
import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.RidePreviewByKmActivity;
import com.belmerio.passenger.ui.activities.StoresActivity;
import enums.OrderType;

import app.databinding.FragmentFindTaxiBinding;
import kotlin.jvm.internal.Intrinsics;

public final class RadioSelectionListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    /**
     * Declared as Object because the same class serves both an activity and a fragment. Its real
     * type is fixed by mode.
     */
    public final Object owner;

    public RadioSelectionListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (mode) {
            case 0: {
                RidePreviewByKmActivity activity = (RidePreviewByKmActivity) owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Only three ids are recognised here. Any other checked id leaves orderType as it
                // was.
                if (checkedId == R.id.rbPrivate) {
                    activity.orderType = OrderType.Private.getValue();
                    return;
                } else if (checkedId != R.id.rbShare) {
                    if (checkedId != R.id.rbTaxi) {
                        return;
                    }
                    activity.orderType = OrderType.TaxiByKm.getValue();
                    return;
                } else {
                    activity.orderType = OrderType.ShareByKm.getValue();
                    return;
                }
            }
            default: {
                FindTaxiFragment fragment = (FindTaxiFragment) owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentFindTaxiBinding binding = fragment.binding;
                // The fragment's binding has to be present at this point, because a null binding
                // throws from checkNotNull.
                Intrinsics.checkNotNull(binding);
                // All four option buttons are unchecked before the new order type is applied, so
                // no earlier option stays selected after the type changes.
                binding.firstOptionButton.setChecked(false);
                FragmentFindTaxiBinding binding2 = fragment.binding;
                Intrinsics.checkNotNull(binding2);
                binding2.secondOptionButton.setChecked(false);
                FragmentFindTaxiBinding binding3 = fragment.binding;
                Intrinsics.checkNotNull(binding3);
                binding3.thirdOptionButton.setChecked(false);
                FragmentFindTaxiBinding binding4 = fragment.binding;
                Intrinsics.checkNotNull(binding4);
                binding4.fourthOptionButton.setChecked(false);
                switch (checkedId) {
                    case R.id.rbAsap:
                        fragment.setOrderType(OrderType.Asap.getValue());
                        return;
                    case R.id.rbDelivery:
                        // Delivery writes selectedOrderType directly, while the other types go
                        // through setOrderType. It then opens the store list, using the fragment's
                        // activity reference, and throws if that reference is unset.
                        fragment.selectedOrderType = OrderType.Delivery.getValue();
                        AppCompatActivity appCompatActivity = fragment.activity;
                        if (appCompatActivity != null) {
                            fragment.startActivity(new Intent(appCompatActivity, StoresActivity.class));
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("appCompatActivity");
                            throw null;
                        }
                    case R.id.rbPrivateByKm:
                        fragment.setOrderType(OrderType.Private.getValue());
                        return;
                    case R.id.rbShare:
                        fragment.setOrderType(OrderType.Share.getValue());
                        return;
                    case R.id.rbShareByKm:
                        fragment.setOrderType(OrderType.ShareByKm.getValue());
                        return;
                    case R.id.rbTaxi:
                        fragment.setOrderType(OrderType.Taxi.getValue());
                        return;
                    case R.id.rbTaxiByKm:
                        fragment.setOrderType(OrderType.TaxiByKm.getValue());
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
