// Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Maps (play-services-maps, not served here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	/** Width of the world in dp at zoom 0 (one 256 dp tile). */
	private static final double WORLD_DP = 256;

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		return new CameraUpdate((current, density) -> cameraPosition);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate((current, density) -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
	}

	/**
	 * Centres the bounds and takes the greatest zoom at which they fit in width x height pixels less
	 * padding on each side (Web Mercator), with tilt and bearing 0.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		return new CameraUpdate((current, density) -> {
			double widthDp = (width - 2.0 * padding) / density;
			double heightDp = (height - 2.0 * padding) / density;
			if (widthDp <= 0 || heightDp <= 0) {
				throw new IllegalStateException("View size is too small after padding is applied.");
			}
			double south = mercator(bounds.southwest.latitude);
			double north = mercator(bounds.northeast.latitude);
			double lngShare = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
			double latShare = (north - south) / (2 * Math.PI);
			double scale = Math.min(widthDp / WORLD_DP / lngShare, heightDp / WORLD_DP / latShare);
			double centreLat = Math.toDegrees(2 * Math.atan(Math.exp((south + north) / 2)) - Math.PI / 2);
			double centreLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
			return new CameraPosition(new LatLng(centreLat, centreLng), (float) (Math.log(scale) / Math.log(2)), 0, 0);
		});
	}

	private static double mercator(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}
}
