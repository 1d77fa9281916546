package com.belmerio.passenger.services

import android.content.Intent
import android.location.Geocoder
import android.location.Location
import androidx.core.app.JobIntentService
import app.events.AddressResultEvent
import app.transport.Logger
import org.greenrobot.eventbus.EventBus
import java.io.IOException

/**
 * Finds the address of a location with the device's geocoder, off the main thread (enqueued with
 * job id 101 and the location under [LOCATION_DATA_EXTRA]), and posts it as an
 * [AddressResultEvent]: status 0 with the address, or 1 with only the location when none is found.
 */
class FetchAddressIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        @Suppress("DEPRECATION")
        val location = intent.getParcelableExtra<Location>(LOCATION_DATA_EXTRA) ?: return
        val address = try {
            @Suppress("DEPRECATION")
            Geocoder(this).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            Logger.error("geocoder unavailable: %s", e.message)
            null
        }
        val event = if (address == null) {
            AddressResultEvent(1, null, null, null, location.latitude, location.longitude)
        } else {
            AddressResultEvent(
                0, null, address.featureName, address.getAddressLine(0), location.latitude, location.longitude
            )
        }
        EventBus.getDefault().post(event)
    }

    companion object {
        const val LOCATION_DATA_EXTRA = "com.belmerio.passenger.LOCATION_DATA_EXTRA"
    }
}
