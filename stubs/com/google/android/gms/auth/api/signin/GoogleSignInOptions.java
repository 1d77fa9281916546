// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions of Google sign-in (play-services-auth, not served here).
package com.google.android.gms.auth.api.signin;

/** What a sign-in asks for; the host's sign-in screen decides what comes back, so nothing is kept. */
public final class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

	private GoogleSignInOptions() {
	}

	public static final class Builder {

		public Builder(GoogleSignInOptions options) {
		}

		public Builder requestIdToken(String serverClientId) {
			return this;
		}

		public Builder requestEmail() {
			return this;
		}

		public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}
