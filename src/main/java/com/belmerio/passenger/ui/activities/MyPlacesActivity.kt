/*
 * Keeps the My places list in step with the local database. The first creation posts a fetch, and
 * both a successful fetch result and every return to the screen refill the fragment's items from a
 * fresh query. In picker mode a tap builds a location from the place and returns it together with
 * the other, untouched location, so the caller gets both ends at once.
 */
package com.belmerio.passenger.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.events.FetchMyPlacesEvent
import app.events.MyPlacesResultEvent
import app.listeners.EventBusActivity
import app.listeners.PlaceListener
import app.myplaces.MyPlacesFragment
import app.order.model.MyPlace
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.model.LocationModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import places.CategoryHelper

/**
 * Hosts the My places list (MyPlacesFragment) and syncs it with the server when it opens. Opened
 * by Find addresses (EXTRA_FROM_LOCATION, EXTRA_START_LOCATION, EXTRA_END_LOCATION) it is a
 * picker: a tapped place goes back in the active field's location (request code 1).
 */
class MyPlacesActivity : EventBusActivity(), PlaceListener {

    /**
     * Looked up on each read, so it is null until the commit has run, or if the content holds
     * another fragment.
     */
    private val fragment: MyPlacesFragment?
        get() = supportFragmentManager.findFragmentById(android.R.id.content) as? MyPlacesFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // After recreation the fragment manager restores the fragment itself, and no new fetch is
        // posted.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, MyPlacesFragment()).commit()
            EventBus.getDefault().post(FetchMyPlacesEvent())
        }
    }

    /** Back from adding or editing a place. */
    override fun onRestart() {
        super.onRestart()
        showStoredPlaces()
    }

    @Subscribe
    fun onEvent(event: MyPlacesResultEvent) {
        // A failed fetch (null results) leaves the shown list as it is.
        if (event.results != null) {
            showStoredPlaces()
        }
    }

    /** The fragment loads the stored places only when it is created; this shows them again. */
    private fun showStoredPlaces() {
        val fragment = fragment ?: return
        // A result that arrives before the fragment has a view is dropped here.
        val view = fragment.view ?: return
        fragment.items.clear()
        CategoryHelper(2).query(fragment.realmDB).mapTo(fragment.items) {
            MyPlace(it.id, it.placeType, it.placeId, it.latitude, it.longitude, it.name, it.address)
        }
        fragment.adapter?.notifyDataSetChanged()
        view.findViewById<View>(R.id.txtEmpty).visibility = if (fragment.items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onPlaceClicked(place: MyPlace) {
        if (!intent.hasExtra(EXTRA_FROM_LOCATION)) {
            return
        }
        // True puts the place in the start and carries the end over from the intent; false does
        // the reverse.
        val fromLocation = intent.getBooleanExtra(EXTRA_FROM_LOCATION, true)
        // The id is 0, and the other fields come from the tapped place.
        val location = LocationModel(0, place.placeId, place.latitude, place.longitude, place.name, place.address)
        val start = if (fromLocation) location else intent.getParcelableExtra<LocationModel>(EXTRA_START_LOCATION)
        val end = if (fromLocation) intent.getParcelableExtra<LocationModel>(EXTRA_END_LOCATION) else location
        // Either carried location may be null if the caller sent none.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_FROM_LOCATION, fromLocation)
            .putExtra(EXTRA_START_LOCATION, start).putExtra(EXTRA_END_LOCATION, end))
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        const val EXTRA_FROM_LOCATION = "com.belmerio.passenger.EXTRA_FROM_LOCATION"
        const val EXTRA_START_LOCATION = "com.belmerio.passenger.EXTRA_START_LOCATION"
        const val EXTRA_END_LOCATION = "com.belmerio.passenger.EXTRA_END_LOCATION"
    }
}
