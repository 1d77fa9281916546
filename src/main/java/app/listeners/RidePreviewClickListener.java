/*
 * Click handler for the ride preview: mode 0 swaps the start and end locations and redraws their
 * address texts and map markers, and any other mode submits the order. The swap works on the
 * activity's own fields (startLocation, endLocation, startAddress, endAddress, binding and map),
 * so it must run after the activity has set binding, and it leaves nothing on the map but the
 * redrawn markers.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belmerio.passenger.R;
import com.belmerio.passenger.data.network.model.LocationModel;
import com.belmerio.passenger.ui.activities.RidePreviewActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.databinding.AddressBinding;
import utils.GeoUtils;

public final class RidePreviewClickListener implements View.OnClickListener {

    public final RidePreviewActivity activity;

    public final int mode;

    public RidePreviewClickListener(RidePreviewActivity ridePreviewActivity, int mode) {
        this.mode = mode;
        this.activity = ridePreviewActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                RidePreviewActivity ridePreviewActivity = this.activity;
                Intrinsics.checkNotNullParameter(ridePreviewActivity, "this$0");
                // Swap start and end locations
                LocationModel oldStart = ridePreviewActivity.startLocation;
                LocationModel oldEnd = ridePreviewActivity.endLocation;
                // For example start A and end B become start B and end A; the old values are held
                // in locals so neither is lost mid-swap.
                ridePreviewActivity.startLocation = oldEnd;
                ridePreviewActivity.endLocation = oldStart;
                // endIcon is declared up front and stays null when the end drawable cannot be
                // loaded.
                BitmapDescriptor endIcon = null;
                // Each address is refreshed only for a non-null location; if one side was unset,
                // for example an end never chosen, the side that becomes null keeps its previous
                // text and address field.
                if (oldEnd != null) {
                    String startAddress = GeoUtils.INSTANCE.getAddress(oldEnd, ridePreviewActivity);
                    ridePreviewActivity.startAddress = startAddress;
                    AddressBinding binding = ridePreviewActivity.binding;
                    if (binding != null) {
                        binding.startAddressText.setText(startAddress);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                LocationModel newEnd = ridePreviewActivity.endLocation;
                if (newEnd != null) {
                    String endAddress = GeoUtils.INSTANCE.getAddress(newEnd, ridePreviewActivity);
                    ridePreviewActivity.endAddress = endAddress;
                    AddressBinding binding2 = ridePreviewActivity.binding;
                    if (binding2 != null) {
                        binding2.endAddressText.setText(endAddress);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                // A null map skips clearing and markers, but the locations and address texts have
                // already been swapped.
                GoogleMap map = ridePreviewActivity.map;
                if (map != null) {
                    // clear removes everything drawn on the map, so both markers are added again
                    // below from the swapped fields.
                    map.clear();
                }
                if (ridePreviewActivity.startLocation != null) {
                    GoogleMap map2 = ridePreviewActivity.map;
                    if (map2 != null) {
                        MarkerOptions startMarker = new MarkerOptions();
                        // The vector drawable is rasterised at its intrinsic size onto an
                        // ARGB_8888 bitmap, since marker icons take bitmaps; setBounds must come
                        // first or the drawable draws into empty bounds.
                        Drawable drawable = ContextCompat.getDrawable(ridePreviewActivity, R.drawable.ic_vector_location_start);
                        BitmapDescriptor startIcon;
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            // A drawable without an intrinsic size reports -1, which createBitmap
                            // rejects with an exception.
                            Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            drawable.draw(new Canvas(createBitmap));
                            startIcon = BitmapDescriptorFactory.fromBitmap(createBitmap);
                        } else {
                            startIcon = null;
                        }
                        startMarker.icon(startIcon);
                        LocationModel start = ridePreviewActivity.startLocation;
                        // The field was checked non-null just above and nothing in between writes
                        // it.
                        Intrinsics.checkNotNull(start);
                        double latitude = start.getLatitude();
                        LocationModel start2 = ridePreviewActivity.startLocation;
                        Intrinsics.checkNotNull(start2);
                        startMarker.position(new LatLng(latitude, start2.getLongitude()));
                        // Here startAddress is the text just computed for the new start, since
                        // both rest on the same non-null location.
                        startMarker.title(ridePreviewActivity.startAddress);
                        map2.addMarker(startMarker);
                    }
                }
                if (ridePreviewActivity.endLocation != null) {
                    GoogleMap map3 = ridePreviewActivity.map;
                    if (map3 != null) {
                        MarkerOptions endMarker = new MarkerOptions();
                        // Same rasterising steps as for the start marker, with the end icon.
                        Drawable drawable2 = ContextCompat.getDrawable(ridePreviewActivity, R.drawable.ic_vector_location_end);
                        if (drawable2 != null) {
                            drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                            Bitmap createBitmap2 = Bitmap.createBitmap(drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            drawable2.draw(new Canvas(createBitmap2));
                            endIcon = BitmapDescriptorFactory.fromBitmap(createBitmap2);
                        }
                        endMarker.icon(endIcon);
                        LocationModel end = ridePreviewActivity.endLocation;
                        Intrinsics.checkNotNull(end);
                        double latitude2 = end.getLatitude();
                        LocationModel end2 = ridePreviewActivity.endLocation;
                        Intrinsics.checkNotNull(end2);
                        endMarker.position(new LatLng(latitude2, end2.getLongitude()));
                        endMarker.title(ridePreviewActivity.endAddress);
                        map3.addMarker(endMarker);
                    }
                }
                return;
            default:
                RidePreviewActivity ridePreviewActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(ridePreviewActivity2, "this$0");
                // Every mode other than 0 submits the order.
                ridePreviewActivity2.submitOrder();
                return;
        }
    }
}
