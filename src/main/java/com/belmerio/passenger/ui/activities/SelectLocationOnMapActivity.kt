package com.belmerio.passenger.ui.activities

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.callbacks.ActionDispatcher
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import utils.GeoUtils

/**
 * A map to choose a point on, for a ride (extras EXTRA_ORDER_TYPE, EXTRA_FROM_LOCATION,
 * EXTRA_START_LOCATION) or for a saved place (EXTRA_SAVE_PLACE, EXTRA_MY_PLACE, EXTRA_PLACE_TYPE,
 * EXTRA_EDIT_MY_PLACE); it opens at the device's last location.
 */
class SelectLocationOnMapActivity : AppCompatActivity(), OnMapReadyCallback {

    @JvmField
    var lastLocation: Location? = null
    @JvmField
    var map: GoogleMap? = null
    lateinit var defaultLatLng: LatLng

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_location_on_map)
        defaultLatLng = GeoUtils.getDefaultLocation(AppPreferences(this))
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    /** Centres on the last fix (ActionDispatcher mode 9), or on the default location without permission. */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(this).lastLocation
                .addOnCompleteListener { task -> ActionDispatcher(this, 9).onComplete(task) }
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 14f))
        }
    }
}
