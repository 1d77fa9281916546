// Stand-in for com.google.android.gms.location.FusedLocationProviderClient of fused location (play-services-location 21, not served here).
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.tasks.Task;

/** Made by LocationServices.getFusedLocationProviderClient. */
public interface FusedLocationProviderClient {

	/** The device's last known fix, or null when it has none. */
	Task<Location> getLastLocation();
}
