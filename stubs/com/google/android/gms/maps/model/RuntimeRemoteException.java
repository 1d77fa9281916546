// Stand-in for com.google.android.gms.maps.model.RuntimeRemoteException of Google Maps (play-services-maps, not served here).
package com.google.android.gms.maps.model;

import android.os.RemoteException;

/** A failed call into the map service, unchecked. */
public final class RuntimeRemoteException extends RuntimeException {

	public RuntimeRemoteException(RemoteException e) {
		super(e);
	}
}
