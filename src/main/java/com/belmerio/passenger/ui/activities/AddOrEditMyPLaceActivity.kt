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
import app.callbacks.PlaceSearchApi
import app.callbacks.RetrofitProvider
import app.enums.AddressType
import app.events.AddMyPlaceEvent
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
import com.google.gson.JsonObject
import io.realm.Realm
import org.greenrobot.eventbus.Subscribe
import places.CategoryHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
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
    @JvmField
    var myPlace: MyPlace? = null
    @JvmField
    var isEditing = false
    lateinit var progressDialog: Dialog
    lateinit var prefs: AppPreferences
    lateinit var realmDB: Realm
    @JvmField
    val categoryHelper = CategoryHelper(2)
    private val placeSearch = RetrofitProvider.INSTANCE.mapsService(PlaceSearchApi::class.java)
    private lateinit var searchField: EditText
    private val predictions = ArrayList<JsonObject>()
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
        myPlace?.let { addressType = it.type }

        val types = listOf(AddressType.Home, AddressType.Office, AddressType.Favorites)
        val labels = listOf(R.string.home_address, R.string.office_address, R.string.favorite_address).map { getString(it) }
        val spinner = ActivityCompat.requireViewById<Spinner>(this, R.id.spinnerAddressType)
        spinner.adapter = ArrayAdapter(this, R.layout.item_spinner, labels)
        spinner.setSelection(maxOf(0, types.indexOfFirst { it.value == addressType }))
        spinner.onItemSelectedListener = AddressTypeSelectionListener(this)
        ActivityCompat.requireViewById<View>(this, R.id.btnPickOnMap).setOnClickListener(MultiActionClickListener(this, 0))

        val predictionList = ActivityCompat.requireViewById<ListView>(this, R.id.lvPredictions)
        predictionList.adapter = predictionTexts
        predictionList.setOnItemClickListener { _, _, position, _ -> selectPrediction(predictions[position]) }
        searchField = ActivityCompat.requireViewById(this, R.id.etSearchPlace)
        searchField.doAfterTextChanged { searchPlaces(it.toString()) }
    }

    /** Shows the predictions for [text] while it is the text searched; a failed search leaves the list empty. */
    private fun searchPlaces(text: String) {
        predictions.clear()
        predictionTexts.clear()
        if (text.isBlank()) {
            return
        }
        placeSearch.autocomplete(text).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val found = response.body()?.getAsJsonArray("predictions")
                if (found == null || text != searchField.text.toString()) {
                    return
                }
                predictions.clear()
                predictionTexts.clear()
                found.forEach { predictions.add(it.asJsonObject) }
                predictionTexts.addAll(predictions.map { it["description"].asString })
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {}
        })
    }

    /** Looks the chosen prediction up and hands the place to PlaceSelectionHandler, as the Places widget does. */
    private fun selectPrediction(prediction: JsonObject) {
        val selection = PlaceSelectionHandler(this)
        placeSearch.details(prediction["place_id"].asString).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val result = response.body()?.getAsJsonObject("result")
                if (result == null) {
                    selection.onError(Status.RESULT_INTERNAL_ERROR)
                    return
                }
                val location = result.getAsJsonObject("geometry")?.getAsJsonObject("location")
                selection.onPlaceSelected(Place.builder()
                    .setId(result["place_id"]?.asString)
                    .setName(result["name"]?.asString)
                    .setAddress(result["formatted_address"]?.asString)
                    .setLatLng(location?.let { LatLng(it["lat"].asDouble, it["lng"].asDouble) })
                    .build())
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                selection.onError(Status.RESULT_INTERNAL_ERROR)
            }
        })
    }

    @Subscribe
    fun onEvent(event: AddMyPlaceEvent) {
        onSaved(event.error)
    }

    @Subscribe
    fun onEvent(event: EditMyPlaceEvent) {
        onSaved(if (event.result?.isSuccess == true) null else event.result ?: BaseResults(false, 0, null))
    }

    /** The server has the place: back to the list; otherwise the error shows. */
    private fun onSaved(error: BaseResults?) {
        progressDialog.dismiss()
        if (error == null) {
            finish()
            return
        }
        val message = getString(if (error.error == -1) R.string.error_fail_to_load_data else R.string.error_server_error)
        Toast.makeText(this, message, Toast.LENGTH_LONG).apply { setGravity(Gravity.CENTER_VERTICAL, 0, 0) }.show()
    }

    override fun onDestroy() {
        realmDB.close()
        super.onDestroy()
    }
}
