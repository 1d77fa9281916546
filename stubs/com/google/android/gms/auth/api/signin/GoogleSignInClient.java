// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient of Google sign-in (play-services-auth, not served here).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Made by GoogleSignIn.getClient. */
public final class GoogleSignInClient {

	private final Context context;

	GoogleSignInClient(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Starts the host's sign-in screen; its result goes to GoogleSignIn.getSignedInAccountFromIntent. */
	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
				.setClassName(context, "com.google.android.gms.auth.api.signin.internal.SignInHubActivity");
	}

	/** Forgets the signed-in account. */
	public Task<Void> signOut() {
		GoogleSignIn.forget(context);
		return Tasks.forResult(null);
	}
}
