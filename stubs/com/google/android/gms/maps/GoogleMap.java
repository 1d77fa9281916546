// Stand-in for com.google.android.gms.maps.GoogleMap of Google Maps (play-services-maps, not served here): no renderer, it keeps the camera, markers and lines.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a SupportMapFragment. A camera move takes effect at once; the camera-idle listener
 * then runs once on the main looper, as a real map reports the camera settling after it drew.
 */
public final class GoogleMap {

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	static final float MIN_ZOOM = 2;
	static final float MAX_ZOOM = 21;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
	private boolean myLocationEnabled;
	private boolean idlePending;
	private OnCameraIdleListener onCameraIdleListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(Context context) {
		this.context = context;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** Zoom is kept within 2..21 as on a normal map. */
	public void moveCamera(CameraUpdate update) {
		CameraPosition next = update.move.from(camera, context.getResources().getDisplayMetrics().density);
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
		camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
		if (!idlePending) {
			idlePending = true;
			mainHandler.post(() -> {
				idlePending = false;
				if (onCameraIdleListener != null) {
					onCameraIdleListener.onCameraIdle();
				}
			});
		}
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener) {
		onCameraIdleListener = listener;
	}

	/** The map counts as drawn once ready, so the callback runs on the next main-looper turn. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		if (callback != null) {
			mainHandler.post(callback::onMapLoaded);
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	/** Removes every marker and line. */
	public void clear() {
		markers.clear();
		polylines.clear();
	}

	/** @throws SecurityException when enabling without a location permission */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && !granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Kept; no info window opens, as nothing taps a marker here. */
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Stand-in only: the markers drawn, in order. */
	public List<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	/** Stand-in only: the lines drawn, in order. */
	public List<Polyline> getPolylines() {
		return new ArrayList<>(polylines);
	}

	private boolean granted(String permission) {
		return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}
}
