// Stand-in for the Facebook SDK's AppEventsLoggerImpl: there is no Facebook server here, so events are dropped.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;

public class AppEventsLoggerImpl {
    public AppEventsLoggerImpl(Context context, String applicationId, AccessToken accessToken) {
    }

    public final void logEvent(String eventName, Bundle parameters) {
    }
}
