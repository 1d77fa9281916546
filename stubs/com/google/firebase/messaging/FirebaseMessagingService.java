// Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase Cloud Messaging (firebase-messaging, not served here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's push receiver: a run delivers a push by calling onMessageReceived on the created service. */
public abstract class FirebaseMessagingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onNewToken(String token) {
	}
}
