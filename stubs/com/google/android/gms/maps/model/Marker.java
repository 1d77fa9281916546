// Stand-in for com.google.android.gms.maps.model.Marker of Google Maps (play-services-maps, not served here).
package com.google.android.gms.maps.model;

/** A marker on the map, as added from its options. */
public final class Marker {

	private LatLng position;
	private final String title;

	/** Made by GoogleMap.addMarker only. */
	public Marker(MarkerOptions options) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("Position must be specified");
		}
		this.position = options.getPosition();
		this.title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	/** Moves the marker. */
	public void setPosition(LatLng latLng) {
		if (latLng == null) {
			throw new IllegalArgumentException("latlng cannot be null - a position is required.");
		}
		this.position = latLng;
	}

	public String getTitle() {
		return title;
	}
}
