// Stand-in for com.google.android.gms.maps.UiSettings of Google Maps (play-services-maps, not served here).
package com.google.android.gms.maps;

/** The map's own controls; only the my-location button is kept. */
public final class UiSettings {

	private boolean myLocationButtonEnabled = true;

	UiSettings() {
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
