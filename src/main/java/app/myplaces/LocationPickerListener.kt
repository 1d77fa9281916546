/*
 * Keeps a location fragment's map position and its current location in step, and asks for an
 * address for the map center. onComplete takes the result of a device-location task and stores it
 * in the fragment's currentLocation. It refreshes the stored country, rebuilds the geocoding
 * client when that country changes, then centers the camera at zoom 14 on that location or on the
 * fragment's default. onCameraIdle copies the camera target into currentLocation and, when online,
 * posts a LocationEvent with those coordinates. It does nothing while currentLocation is null, and
 * onComplete is one place that sets it.
 */
package app.myplaces

import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import android.view.View
import app.events.LocationEvent
import app.listeners.CommonHelpersKt.putStringPref
import app.callbacks.ApiEventHandler
import utils.GeoUtils
import com.belmerio.passenger.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import org.greenrobot.eventbus.EventBus

class LocationPickerListener(locationFragment: LocationFragment) : GoogleMap.OnCameraIdleListener, OnCompleteListener<Location?> {
    private val locationFragment: LocationFragment

    init {
        this.locationFragment = locationFragment
    }

    /**
     * Runs after each pan or zoom settles; nothing happens unless both a camera target and a
     * current location exist.
     */
    override fun onCameraIdle() {
        if (locationFragment.map?.cameraPosition?.target != null &&
                locationFragment.currentLocation != null
        ) {
            // The existing Location object is changed in place rather than replaced, so every
            // holder of that reference sees the map center.
            locationFragment.currentLocation!!.setLatitude(locationFragment.map?.cameraPosition?.target!!.latitude)
            locationFragment.currentLocation!!.setLongitude(locationFragment.map?.cameraPosition?.target!!.longitude)

            locationFragment.binding!!.addressText.text = locationFragment.getString(R.string.loading_address)
            locationFragment.binding!!.addressProgress.setVisibility(View.VISIBLE)

            val connectivityManager = locationFragment.appCompatActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            // activeNetworkInfo is null when there is no default network, which takes the snackbar
            // branch below.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                // EventBus throws if a subscriber is registered twice, so registration is checked
                // first.
                if (!EventBus.getDefault().isRegistered(locationFragment)) {
                    EventBus.getDefault().register(locationFragment)
                }
                if (locationFragment.currentLocation != null) {
                    EventBus.getDefault().post(LocationEvent(locationFragment.currentLocation!!.latitude, locationFragment.currentLocation!!.longitude))
                } else {
                    val message: String = locationFragment.getString(R.string.please_restart_location_access)
                    locationFragment.showMessageSnackbar(message)
                }
            } else {
                val message: String = locationFragment.getString(R.string.error_network_not_available)
                locationFragment.showMessageSnackbar(message)
            }
        }
    }

    override fun onComplete(task: Task<Location?>) {
        if (task.isSuccessful) {
            locationFragment.currentLocation= task.result as Location?
            if (locationFragment.currentLocation != null) {
                // The old country is read before the write below so the comparison at the end can
                // see whether it changed.
                val lastCountry: String? = locationFragment.prefs.countryFromLastKnownLocation
                putStringPref(
                    locationFragment.prefs.prefs,
                    "country_from_last_known_location",
                    GeoUtils.getCountryFromLocation(
                        locationFragment.appCompatActivity,
                        locationFragment.currentLocation!!
                    )
                )
                // The client is rebuilt only on a change, for example from one country to another;
                // equal values, including both null, keep the current client.
                if (lastCountry != locationFragment.prefs.countryFromLastKnownLocation) {
                    ApiEventHandler.geocodingService =
                        GeoUtils.createApiClient(locationFragment.prefs)
                }
            }
        }

        // Set the map's camera position to the current location of the device.
        if (locationFragment.currentLocation != null && locationFragment.map != null) {
            // A failed task leaves currentLocation as it was, so the camera returns to any earlier
            // location before falling back to the default.
            locationFragment.map?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        locationFragment.currentLocation!!.latitude,
                        locationFragment.currentLocation!!.longitude
                    ), 14.0f
                )
            )
        } else if (locationFragment.map != null) {
            // With no known location the camera goes to defaultLocation at the same zoom; with no
            // map the camera is left alone.
            locationFragment.map?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    locationFragment.defaultLocation,
                    14.0f
                )
            )
        }
    }
}
