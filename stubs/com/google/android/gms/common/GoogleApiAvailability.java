// Stand-in for com.google.android.gms.common.GoogleApiAvailability of Google Play services base (play-services-base, not served here).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** The device here has Google Play services: every check answers SUCCESS. */
public class GoogleApiAvailability extends GoogleApiAvailabilityLight {

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	@Override
	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	@Override
	public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
		return ConnectionResult.SUCCESS;
	}

	/** A dialog naming the error, or null when the user cannot resolve it. */
	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		return isUserResolvableError(errorCode) ? new AlertDialog.Builder(activity).setMessage(getErrorString(errorCode)).create() : null;
	}
}
