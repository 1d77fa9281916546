// Stand-in for com.google.firebase.messaging.RemoteMessage of Firebase Cloud Messaging (firebase-messaging, not served here).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A push message; only its data payload is kept. */
public final class RemoteMessage {

	private final Map<String, String> data;

	private RemoteMessage(Map<String, String> data) {
		this.data = Collections.unmodifiableMap(new HashMap<>(data));
	}

	public Map<String, String> getData() {
		return data;
	}

	@Override
	public String toString() {
		return "RemoteMessage" + data;
	}

	public static final class Builder {
		private final Map<String, String> data = new HashMap<>();

		/** @param to the recipient, e.g. "SENDER_ID@fcm.googleapis.com" */
		public Builder(String to) {
			if (to == null || to.isEmpty()) {
				throw new IllegalArgumentException("Invalid to: " + to);
			}
		}

		public Builder addData(String key, String value) {
			data.put(key, value);
			return this;
		}

		public Builder setData(Map<String, String> data) {
			this.data.clear();
			this.data.putAll(data);
			return this;
		}

		public RemoteMessage build() {
			return new RemoteMessage(data);
		}
	}
}
