package app.listeners;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.View;

import com.belmerio.passenger.R;
import com.belmerio.passenger.data.network.model.LocationModel;
import com.belmerio.passenger.ui.activities.RidePreviewActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.databinding.AddressBinding;
import app.utils.GeoUtils;

/**
 * Mode 0 swaps start and end and redraws the map; any other mode submits the order.
 */
public final class RidePreviewClickListener implements View.OnClickListener {

    public final RidePreviewActivity activity;

    public final int mode;

    public RidePreviewClickListener(RidePreviewActivity ridePreviewActivity, int i) {
        this.mode = i;
        this.activity = ridePreviewActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                RidePreviewActivity ridePreviewActivity = this.activity;
                int i = RidePreviewActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(ridePreviewActivity, "this$0");
                // Swap start and end locations
                LocationModel locationModel = ridePreviewActivity.startLocation;
                LocationModel locationModel2 = ridePreviewActivity.endLocation;
                ridePreviewActivity.startLocation = locationModel2;
                ridePreviewActivity.endLocation = locationModel;
                t9.d_2 endIcon = null;
                // A null new start keeps the previous address text on screen.
                if (locationModel2 != null) {
                    String startAddress = GeoUtils.INSTANCE.getAddress(locationModel2, ridePreviewActivity);
                    ridePreviewActivity.startAddress = startAddress;
                    AddressBinding binding = ridePreviewActivity.binding;
                    if (binding != null) {
                        binding.startAddressText.setText(startAddress);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                LocationModel locationModel4 = ridePreviewActivity.endLocation;
                if (locationModel4 != null) {
                    String endAddress = GeoUtils.INSTANCE.getAddress(locationModel4, ridePreviewActivity);
                    ridePreviewActivity.endAddress = endAddress;
                    AddressBinding binding2 = ridePreviewActivity.binding;
                    if (binding2 != null) {
                        binding2.endAddressText.setText(endAddress);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                // Clearing first drops the old markers so only the swapped pair is drawn; map can
                // be null before it is ready.
                j6.a_2 map = ridePreviewActivity.map;
                if (map != null) {
                    try {
                        map.a.clear();
                    } catch (RemoteException e) {
                        // Remote map failures surface as the unchecked RuntimeRemoteException.
                        throw new RuntimeRemoteException(e);
                    }
                }
                if (ridePreviewActivity.startLocation != null) {
                    j6.a_2 map2 = ridePreviewActivity.map;
                    if (map2 != null) {
                        l6.d_2 startMarker = new l6.d_2();
                        Object obj = c0.a_2.a;
                        Drawable drawable = c0.a_2.c_2.b(ridePreviewActivity, R.drawable.ic_vector_location_start);
                        t9.d_2 startIcon;
                        if (drawable != null) {
                            // Draws the vector drawable into an ARGB_8888 bitmap at its intrinsic
                            // size so it can become a marker icon.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            drawable.draw(new Canvas(createBitmap));
                            n5.o_2.j(createBitmap, "image must not be null");
                            try {
                                e6.h_2 factory = t5.a_2.t;
                                // Throws if the map bitmap factory has not been initialized yet.
                                n5.o_2.j(factory, "IBitmapDescriptorFactory is not initialized");
                                u5.b_2 wrapper = factory.a0(createBitmap);
                                startIcon = new t9.d_2(wrapper);
                            } catch (RemoteException e) {
                                throw new RuntimeRemoteException(e);
                            }
                        } else {
                            // A missing drawable leaves the marker with a null icon.
                            startIcon = null;
                        }
                        startMarker.u = startIcon;
                        LocationModel locationModel5 = ridePreviewActivity.startLocation;
                        Intrinsics.checkNotNull(locationModel5);
                        double latitude = locationModel5.getLatitude();
                        LocationModel locationModel6 = ridePreviewActivity.startLocation;
                        Intrinsics.checkNotNull(locationModel6);
                        startMarker.r = new LatLng(latitude, locationModel6.getLongitude());
                        // The marker title reuses the address computed above, which stays stale if
                        // the location was null.
                        startMarker.t = ridePreviewActivity.startAddress;
                        map2.a(startMarker);
                    }
                }
                if (ridePreviewActivity.endLocation != null) {
                    j6.a_2 map3 = ridePreviewActivity.map;
                    if (map3 != null) {
                        l6.d_2 endMarker = new l6.d_2();
                        Object obj2 = c0.a_2.a;
                        Drawable drawable2 = c0.a_2.c_2.b(ridePreviewActivity, R.drawable.ic_vector_location_end);
                        if (drawable2 != null) {
                            drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                            Bitmap createBitmap2 = Bitmap.createBitmap(drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            drawable2.draw(new Canvas(createBitmap2));
                            n5.o_2.j(createBitmap2, "image must not be null");
                            try {
                                e6.h_2 factory2 = t5.a_2.t;
                                n5.o_2.j(factory2, "IBitmapDescriptorFactory is not initialized");
                                u5.b_2 wrapper2 = factory2.a0(createBitmap2);
                                endIcon = new t9.d_2(wrapper2);
                            } catch (RemoteException e) {
                                throw new RuntimeRemoteException(e);
                            }
                        }
                        // endIcon stays null when the end drawable cannot be loaded.
                        endMarker.u = endIcon;
                        LocationModel locationModel7 = ridePreviewActivity.endLocation;
                        Intrinsics.checkNotNull(locationModel7);
                        double latitude2 = locationModel7.getLatitude();
                        LocationModel locationModel8 = ridePreviewActivity.endLocation;
                        Intrinsics.checkNotNull(locationModel8);
                        endMarker.r = new LatLng(latitude2, locationModel8.getLongitude());
                        endMarker.t = ridePreviewActivity.endAddress;
                        map3.a(endMarker);
                    }
                }
                return;
            default:
                RidePreviewActivity ridePreviewActivity2 = this.activity;
                int i2 = RidePreviewActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(ridePreviewActivity2, "this$0");
                ridePreviewActivity2.submitOrder();
                return;
        }
    }
}
