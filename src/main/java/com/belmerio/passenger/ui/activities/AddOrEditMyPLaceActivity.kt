package com.belmerio.passenger.ui.activities

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.enums.AddressType
import app.listeners.AddressTypeSelectionListener
import app.listeners.MultiActionClickListener
import app.order.model.MyPlace
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import io.realm.Realm
import places.CategoryHelper
import utils.GeoUtils

/**
 * Adds a saved place, or edits the one given as EXTRA_MY_PLACE: its type (home, office,
 * favourite) and its point.
 */
class AddOrEditMyPLaceActivity : AppCompatActivity() {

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
    }

    override fun onDestroy() {
        realmDB.close()
        super.onDestroy()
    }
}
