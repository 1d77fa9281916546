// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn of Google sign-in (play-services-auth, not served here).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * No account is made up: the sign-in screen's result Intent carries the account as the Parcelable
 * extra "googleSignInAccount" (or a Status under "googleSignInStatus" when it failed). An account
 * read from it is kept in the app's private preferences "com.google.android.gms.signin" until
 * GoogleSignInClient.signOut.
 */
public final class GoogleSignIn {

	private static final String EXTRA_ACCOUNT = "googleSignInAccount";
	private static final String EXTRA_STATUS = "googleSignInStatus";
	private static final String PREFS = "com.google.android.gms.signin";

	private GoogleSignIn() {
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity);
	}

	/** The account kept since the last sign-in, or null. */
	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		SharedPreferences prefs = prefs(context);
		if (!prefs.getBoolean("signedIn", false)) {
			return null;
		}
		String photoUrl = prefs.getString("photoUrl", null);
		return new GoogleSignInAccount(prefs.getString("idToken", null), prefs.getString("email", null),
				prefs.getString("givenName", null), prefs.getString("familyName", null),
				photoUrl == null ? null : Uri.parse(photoUrl));
	}

	/** Fails with an ApiException of the returned Status (INTERNAL_ERROR when none) if no account came back. */
	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		GoogleSignInAccount account = data == null ? null : data.getParcelableExtra(EXTRA_ACCOUNT);
		if (account == null) {
			Status status = data == null ? null : data.getParcelableExtra(EXTRA_STATUS);
			return Tasks.forException(new ApiException(status != null ? status : Status.RESULT_INTERNAL_ERROR));
		}
		prefs(application()).edit()
				.putBoolean("signedIn", true)
				.putString("idToken", account.getIdToken())
				.putString("email", account.getEmail())
				.putString("givenName", account.getGivenName())
				.putString("familyName", account.getFamilyName())
				.putString("photoUrl", account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString())
				.apply();
		return Tasks.forResult(account);
	}

	static void forget(Context context) {
		prefs(context).edit().clear().apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The running application, since the result Intent comes without a Context. */
	private static Context application() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no running application", e);
		}
	}
}
