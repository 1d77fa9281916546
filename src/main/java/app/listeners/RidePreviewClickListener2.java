/*
 * Click listener for the ride preview screen with two behaviours chosen by mode. Mode 0 swaps the
 * trip's start and end, and any other mode calls confirmRide on the activity. The swap exchanges
 * the activity's startLocation and endLocation, and looks up the address of each new location that
 * is not null. It shows each such address in the bound text views, then clears the map and redraws
 * start and end markers from the new locations. startAddress and endAddress are written before the
 * markers are built, so marker titles use the addresses resolved in the same click.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belmerio.passenger.R;
import com.belmerio.passenger.data.network.model.LocationModel;
import com.belmerio.passenger.ui.activities.RidePreviewByKmActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import databinding.ActivityRidePreviewByKmBinding;
import kotlin.jvm.internal.Intrinsics;
import utils.GeoUtils;

public final class RidePreviewClickListener2 implements View.OnClickListener {
    public final int mode;
    public final RidePreviewByKmActivity activity;

    public RidePreviewClickListener2(RidePreviewByKmActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                RidePreviewByKmActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Swap start and end locations
                LocationModel oldStart = activity.startLocation;
                // Both old values are read before either field is written, so neither is lost. For
                // example, start A and end B become start B and end A.
                LocationModel oldEnd = activity.endLocation;
                activity.startLocation = oldEnd;
                activity.endLocation = oldStart;
                // A null location skips both the address lookup and the text update, so the
                // earlier address text stays on screen.
                if (oldEnd != null) {
                    activity.startAddress = GeoUtils.getAddress(oldEnd, activity);
                    ActivityRidePreviewByKmBinding binding = activity.binding;
                    if (binding != null) {
                        binding.startAddressText.setText(activity.startAddress);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                // The field is read after the swap, so this is the old start location.
                LocationModel newEnd = activity.endLocation;
                if (newEnd != null) {
                    activity.endAddress = GeoUtils.getAddress(newEnd, activity);
                    ActivityRidePreviewByKmBinding binding2 = activity.binding;
                    if (binding2 != null) {
                        binding2.endAddressText.setText(activity.endAddress);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                // The map is cleared before drawing so markers for the old positions do not
                // remain. A null map skips both clearing and drawing.
                GoogleMap map = activity.map;
                if (map != null) {
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        map.clear();
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                }
                if (activity.startLocation != null) {
                    GoogleMap map2 = activity.map;
                    if (map2 != null) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        // The vector drawable is drawn into a bitmap of its intrinsic size because
                        // a marker icon takes a BitmapDescriptor, not a Drawable.
                        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_vector_location_start);
                        BitmapDescriptor bitmapDescriptor = null;
                        if (drawable != null) {
                            // A Drawable's bounds start empty, so setBounds has to cover the full
                            // intrinsic size before draw, or nothing is painted into the bitmap.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            drawable.draw(new Canvas(bitmap));
                            try {
                                if (false) {
                                    throw (RemoteException) null;
                                }
                                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                            } catch (RemoteException e2) {
                                throw new RuntimeRemoteException(e2);
                            }
                        }
                        // If the drawable could not be loaded, the descriptor stays null and is
                        // passed to icon() unchanged.
                        markerOptions.icon(bitmapDescriptor);
                        LocationModel start = activity.startLocation;
                        Intrinsics.checkNotNull(start);
                        double latitude = start.getLatitude();
                        LocationModel start2 = activity.startLocation;
                        Intrinsics.checkNotNull(start2);
                        markerOptions.position(new LatLng(latitude, start2.getLongitude()));
                        // The title reuses startAddress, which was just set from this same
                        // location in the swap above.
                        markerOptions.title(activity.startAddress);
                        map2.addMarker(markerOptions);
                    }
                }
                // The end marker repeats the start marker steps, using the end icon and
                // endAddress.
                if (activity.endLocation != null) {
                    GoogleMap map3 = activity.map;
                    if (map3 != null) {
                        MarkerOptions markerOptions2 = new MarkerOptions();
                        Drawable drawable2 = ContextCompat.getDrawable(activity, R.drawable.ic_vector_location_end);
                        BitmapDescriptor bitmapDescriptor2 = null;
                        if (drawable2 != null) {
                            drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                            Bitmap bitmap2 = Bitmap.createBitmap(drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            drawable2.draw(new Canvas(bitmap2));
                            try {
                                if (false) {
                                    throw (RemoteException) null;
                                }
                                bitmapDescriptor2 = BitmapDescriptorFactory.fromBitmap(bitmap2);
                            } catch (RemoteException e3) {
                                throw new RuntimeRemoteException(e3);
                            }
                        }
                        markerOptions2.icon(bitmapDescriptor2);
                        LocationModel end = activity.endLocation;
                        Intrinsics.checkNotNull(end);
                        double latitude2 = end.getLatitude();
                        LocationModel end2 = activity.endLocation;
                        Intrinsics.checkNotNull(end2);
                        markerOptions2.position(new LatLng(latitude2, end2.getLongitude()));
                        markerOptions2.title(activity.endAddress);
                        map3.addMarker(markerOptions2);
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                RidePreviewByKmActivity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                // Any mode other than 0 leaves the locations alone and hands off to confirmRide.
                activity2.confirmRide();
                return;
            }
        }
    }
}
