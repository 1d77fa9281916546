package com.belmerio.passenger.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.myplaces.LocationFragment

/**
 * Hosts the map picker (LocationFragment), handing it the extras: [EXTRA_POSITION] the camera
 * position to open at, [EXTRA_LOCATION] the location being changed and [EXTRA_TYPE] which one
 * (1 = the start of a ride).
 */
class MapPickerActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_POSITION = "com.belmerio.passenger.EXTRA_POSITION"
        const val EXTRA_LOCATION = "com.belmerio.passenger.EXTRA_LOCATION"
        const val EXTRA_TYPE = "com.belmerio.passenger.EXTRA_TYPE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, LocationFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
