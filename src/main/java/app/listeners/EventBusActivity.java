/*
 * Base activity that keeps a default EventBus subscription only while resumed; the isRegistered
 * check stops a repeated onResume from registering twice.
 */
package app.listeners;

import android.annotation.SuppressLint;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("Registered")
public class EventBusActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
