// Stand-in for Firebase Crashlytics' CrashlyticsAnalyticsListener: routes analytics messages to its two receivers.
package com.google.firebase.crashlytics;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;

public class CrashlyticsAnalyticsListener implements AnalyticsConnector.AnalyticsConnectorListener {
    private AnalyticsEventReceiver breadcrumbEventReceiver;
    private AnalyticsEventReceiver crashlyticsOriginEventReceiver;

    public void setBreadcrumbEventReceiver(AnalyticsEventReceiver receiver) {
        breadcrumbEventReceiver = receiver;
    }

    public void setCrashlyticsOriginEventReceiver(AnalyticsEventReceiver receiver) {
        crashlyticsOriginEventReceiver = receiver;
    }

    @Override
    public void onMessageTriggered(int id, Bundle extras) {
        // The library first logs each message it receives at verbose level, which this stub skips.
        if (extras == null) {
            return;
        }
        Bundle params = extras.getBundle("params");
        String name = extras.getString("name");
        AnalyticsEventReceiver receiver = params != null && "clx".equals(params.getString("_o"))
                ? crashlyticsOriginEventReceiver : breadcrumbEventReceiver;
        if (receiver != null && name != null) {
            receiver.onEvent(name, params == null ? new Bundle() : params);
        }
    }
}
