// Stand-in for com.google.android.gms.location.LocationServices of fused location (play-services-location 21, not served here).
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Tasks;

public final class LocationServices {

	private LocationServices() {
	}

	public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
		return getFusedLocationProviderClient((Context) activity);
	}

	/**
	 * The last location answers from Android's LocationManager: the GPS provider's last known
	 * location, else the network provider's. LocationManager's own permission check applies.
	 */
	public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
		LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		return () -> {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return Tasks.forResult(location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		};
	}
}
