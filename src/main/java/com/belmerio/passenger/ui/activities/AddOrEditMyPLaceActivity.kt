/*
 * Runs the saved-place form: onCreate reads the place to edit from the intent, sets the type
 * spinner and wires the map button, the search field and the prediction list. Each text change
 * posts an AddressSearchEvent, and a reply for the current text fills predictions and
 * predictionTexts side by side. A tapped prediction posts PlaceDetailsEvent, and its reply is
 * rebuilt as a Places Place for PlaceSelectionHandler. AddMyPlaceEvent and EditMyPlaceEvent both
 * end in onSaved, which either finishes or shows a toast; the Realm opened in onCreate is closed
 * in onDestroy.
 */
package com.belmerio.passenger.ui.activities

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.widget.doAfterTextChanged
import app.enums.AddressType
import app.events.AddMyPlaceEvent
import app.events.AddressSearchEvent
import app.events.AddressSearchResultEvent
import app.events.PlaceDetailsEvent
import app.events.PlaceDetailsResultEvent
import app.listeners.AddressTypeSelectionListener
import app.listeners.EventBusActivity
import app.listeners.MultiActionClickListener
import app.listeners.PlaceSelectionHandler
import app.order.model.MyPlace
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.results.BaseResults
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import places.CategoryHelper
import utils.GeoUtils
import v2.EditMyPlaceEvent

/**
 * Adds a saved place, or edits the one given as EXTRA_MY_PLACE: its type (home, office,
 * favourite) and its point, found by the place search or picked on the map.
 */
class AddOrEditMyPLaceActivity : EventBusActivity() {

    /** A Home, Office or Favorites AddressType value. */
    @JvmField
    var addressType = AddressType.Home.value
    /**
     * Null when adding; set from the intent extra when editing.
     */
    @JvmField
    var myPlace: MyPlace? = null
    /**
     * True exactly when a place came in with the intent, decided once in onCreate.
     */
    @JvmField
    var isEditing = false
    lateinit var progressDialog: Dialog
    lateinit var prefs: AppPreferences
    lateinit var realmDB: Realm
    @JvmField
    val categoryHelper = CategoryHelper(2)
    private lateinit var searchField: EditText
    /**
     * Kept in the same order as predictionTexts, so one list position indexes both; every place
     * that changes one clears or fills the other with it.
     */
    private val predictions = ArrayList<MyPlace>()
    private val predictionTexts by lazy { ArrayAdapter<String>(this, android.R.layout.simple_list_item_1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_or_edit_my_place)
        prefs = AppPreferences(this)
        realmDB = GeoUtils.getRealm(this)
        progressDialog = AlertDialog.Builder(this)
            .setView(View.inflate(this, R.layout.dialog_progress, null))
            .setCancelable(false)
            .create()
        myPlace = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_MY_PLACE")
        isEditing = myPlace != null
        // When editing, the stored place's type replaces the Home default before the spinner is
        // set from it.
        myPlace?.let { addressType = it.type }

        val types = listOf(AddressType.Home, AddressType.Office, AddressType.Favorites)
        val labels = listOf(R.string.home_address, R.string.office_address, R.string.favorite_address).map { getString(it) }
        val spinner = ActivityCompat.requireViewById<Spinner>(this, R.id.spinnerAddressType)
        spinner.adapter = ArrayAdapter(this, R.layout.item_spinner, labels)
        // indexOfFirst gives -1 for a type outside the three listed, and maxOf turns that into 0,
        // so the spinner shows Home; an Office value gives index 1.
        spinner.setSelection(maxOf(0, types.indexOfFirst { it.value == addressType }))
        spinner.onItemSelectedListener = AddressTypeSelectionListener(this)
        ActivityCompat.requireViewById<View>(this, R.id.btnPickOnMap).setOnClickListener(MultiActionClickListener(this, 0))

        val predictionList = ActivityCompat.requireViewById<ListView>(this, R.id.lvPredictions)
        predictionList.adapter = predictionTexts
        // The tapped position indexes predictions directly, which relies on it matching the
        // adapter rows.
        predictionList.setOnItemClickListener { _, _, position, _ -> selectPrediction(predictions[position]) }
        searchField = ActivityCompat.requireViewById(this, R.id.etSearchPlace)
        // Every change starts a new search; replies to earlier text are dropped in onEvent.
        searchField.doAfterTextChanged { searchPlaces(it.toString()) }
    }

    /** Asks for the places matching [text] (AddressSearchEvent); a blank text leaves the list empty. */
    private fun searchPlaces(text: String) {
        // Clearing comes before the blank check, so the list empties as soon as the field does and
        // stays empty while a reply is awaited.
        predictions.clear()
        predictionTexts.clear()
        if (text.isBlank()) {
            return
        }
        EventBus.getDefault().post(AddressSearchEvent(text))
    }

    /** Shows the places found while their text is the one searched; a failed search leaves the list empty. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddressSearchResultEvent) {
        val found = event.places
        // A late reply for "cafe" that arrives after the field reads "cafe b" is ignored, so stale
        // results do not replace current ones.
        if (found == null || event.query != searchField.text.toString()) {
            return
        }
        predictions.clear()
        predictionTexts.clear()
        predictions.addAll(found)
        // Each row shows name and address joined by ", ", skipping a null part; a place with
        // neither shows an empty row.
        predictionTexts.addAll(found.map { listOfNotNull(it.name, it.address).joinToString(", ") })
    }

    /** Asks for the position of the chosen place (PlaceDetailsEvent). */
    private fun selectPrediction(place: MyPlace) {
        EventBus.getDefault().post(PlaceDetailsEvent(place))
    }

    /** Hands the place with its position to PlaceSelectionHandler, as the Places widget does. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlaceDetailsResultEvent) {
        val selection = PlaceSelectionHandler(this)
        val found = event.place
        if (found == null) {
            // A missing place is reported as an internal error status, through the same handler
            // path as a failed widget pick.
            selection.onError(Status.RESULT_INTERNAL_ERROR)
            return
        }
        // Building a Places Place lets one handler serve both this search and the Places widget.
        selection.onPlaceSelected(Place.builder()
            .setId(found.placeId)
            .setName(found.name)
            .setAddress(found.address)
            .setLatLng(LatLng(found.latitude, found.longitude))
            .build())
    }

    @Subscribe
    fun onEvent(event: AddMyPlaceEvent) {
        // Passed on as is; onSaved treats a null error as success.
        onSaved(event.error)
    }

    @Subscribe
    fun onEvent(event: EditMyPlaceEvent) {
        // Success maps to null, and a missing result becomes a failed BaseResults with error 0,
        // which onSaved shows as the server-error message.
        onSaved(if (event.result?.isSuccess == true) null else event.result ?: BaseResults(false, 0, null))
    }

    /** The server has the place: back to the list; otherwise the error shows. */
    private fun onSaved(error: BaseResults?) {
        // Dismissed on both outcomes, before either finishing or showing the toast.
        progressDialog.dismiss()
        if (error == null) {
            finish()
            return
        }
        // Error code -1 selects the load-failure text; every other code, 0 included, selects the
        // server-error text.
        val message = getString(if (error.error == -1) R.string.error_fail_to_load_data else R.string.error_server_error)
        Toast.makeText(this, message, Toast.LENGTH_LONG).apply { setGravity(Gravity.CENTER_VERTICAL, 0, 0) }.show()
    }

    override fun onDestroy() {
        // Closes the Realm opened in onCreate before the activity is destroyed.
        realmDB.close()
        super.onDestroy()
    }
}
