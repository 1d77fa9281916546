// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount of Google sign-in (play-services-auth, not served here).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** A signed-in Google account, as the sign-in screen of the host hands it back. */
public final class GoogleSignInAccount implements Parcelable {

	public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
		@Override
		public GoogleSignInAccount createFromParcel(Parcel in) {
			return new GoogleSignInAccount(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readParcelable(Uri.class.getClassLoader()));
		}

		@Override
		public GoogleSignInAccount[] newArray(int size) {
			return new GoogleSignInAccount[size];
		}
	};

	private final String idToken;
	private final String email;
	private final String givenName;
	private final String familyName;
	private final Uri photoUrl;

	/** Stand-in only: the host (a run) makes the account its sign-in screen returns. */
	public GoogleSignInAccount(String idToken, String email, String givenName, String familyName, Uri photoUrl) {
		this.idToken = idToken;
		this.email = email;
		this.givenName = givenName;
		this.familyName = familyName;
		this.photoUrl = photoUrl;
	}

	public String getIdToken() {
		return idToken;
	}

	public String getEmail() {
		return email;
	}

	public String getGivenName() {
		return givenName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public Uri getPhotoUrl() {
		return photoUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(idToken);
		out.writeString(email);
		out.writeString(givenName);
		out.writeString(familyName);
		out.writeParcelable(photoUrl, flags);
	}
}
