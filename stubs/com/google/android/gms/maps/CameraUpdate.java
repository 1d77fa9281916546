// Stand-in for com.google.android.gms.maps.CameraUpdate of Google Maps (play-services-maps, not served here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, made by CameraUpdateFactory and applied by GoogleMap.moveCamera. */
public final class CameraUpdate {

	/** The new position, from the current one and the screen density (pixels per dp). */
	interface Move {
		CameraPosition from(CameraPosition current, float density);
	}

	final Move move;

	CameraUpdate(Move move) {
		this.move = move;
	}
}
