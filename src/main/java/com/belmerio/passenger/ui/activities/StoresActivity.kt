/*
 * Shows the stores kept in the local database as a list, with a category spinner and a search box,
 * and reloads them from the server when asked. onCreate reads stores from Realm through
 * StoreRepository and hands them to StoreAdapter. It posts a LoadStoresEvent when that local list
 * is empty, and the refresh menu item posts the same event behind a modal progress dialog. The
 * answer arrives as an ApiResultEvent on the main thread. It either rereads Realm and replaces the
 * adapter's contents, or shows an error, resetting preferences and restarting at DispatchActivity
 * for two account errors. The spinner filters items by category id, while the search box passes
 * text to the adapter's own filter.
 */
package com.belmerio.passenger.ui.activities

import android.app.AlertDialog
import android.app.Dialog
import android.app.SearchManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.StoreAdapter
import app.dialogs.StoreDetailsDialog
import app.listeners.EventBusActivity
import listeners.StoreClickListener
import app.order.model.StoreItem
import app.prefs.AppPreferences
import events.ApiResultEvent
import events.LoadStoresEvent
import repositories.StoreRepository
import places.CategoryHelper
import com.belmerio.passenger.R
import databinding.ActivityStoresBinding
import com.belmerio.passenger.ui.MyApplication
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.HttpURLConnection

/**
 * StoresActivity is a Activity class with all the stores available in our server,
 * @see android.app.Activity
 */
class StoresActivity : EventBusActivity(), SearchView.OnQueryTextListener, StoreClickListener {

    /**
     * View binding assigned in onCreate; every view access goes through it, so nothing may use it
     * before onCreate assigns it.
     */
    lateinit var binding: ActivityStoresBinding
    lateinit var storeRecyclerViewAdapter: StoreAdapter
    /**
     * Full store list last read from Realm; the spinner filters from it and onEvent replaces it
     * after each successful reload.
     */
    lateinit var items: ArrayList<StoreItem>
    /**
     * Opened in onCreate and closed in onDestroy; StoreRepository and CategoryHelper read through
     * it.
     */
    lateinit var realmDB: Realm
    /**
     * Shown only by the refresh action and closed when an ApiResultEvent arrives.
     */
    lateinit var progressDialog: Dialog
    val storeRepository = StoreRepository()

    /**
     * Parallel to filteredCategoryIdsItems: index i of one matches index i of the other, and index
     * 0 is the all-categories entry whose id is 0.
     */
    lateinit var filteredCategoryNamesItems: ArrayList<String>
    lateinit var filteredCategoryIdsItems: ArrayList<Long>
    /**
     * Last spinner position reported, including the ignored first callback.
     */
    var filterPosition = 0
    // The spinner fires once on setup; that first callback is ignored
    var isFirstSelection = true

    /**
     * Looks for a dialog already added under the tag; only when none exists is a new one built
     * with the tapped store as its parcelable argument.
     */
    override fun showStoreDialog(storeItem: StoreItem) {
        var fragment =
            supportFragmentManager.findFragmentByTag("tag_store_dialog")
                    as? StoreDetailsDialog
        if (fragment == null) {
            fragment = StoreDetailsDialog()
            val extras = Bundle()
            extras.putParcelable("com.belmerio.passenger.EXTRA_STORE_ITEM", storeItem)
            fragment.arguments = extras
        }
        // A resumed dialog is already on screen, so show is skipped rather than adding the same
        // fragment twice.
        if (!fragment.isResumed) {
            fragment.show(
                supportFragmentManager,
                "tag_store_dialog"
            )
        }
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Each change, including a cleared query, goes to the adapter's Filter; returning true
        // marks it handled.
        storeRecyclerViewAdapter.filter.filter(newText)
        return true
    }

    /**
     * This method is triggered when we click on the back button of our device
     */
    override fun onBackPressed() {
        // Back always starts MainActivity; super is not called, so this activity is not finished
        // here.
        startActivity(Intent(this, MainActivity::class.java))
    }

    /**
     * Initialize all the components we have on our activity
     * @param savedInstanceState is a Bundle with all the data we need to initialize our Activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before any view below is set up.
        binding = ActivityStoresBinding.inflate(layoutInflater, null, false)

        setContentView(binding.root)

        // An IllegalStateException from getDefaultInstance is handled by running the application's
        // Realm setup and retrying once; a second failure propagates.
        try {
            realmDB = Realm.getDefaultInstance()
        } catch (e: IllegalStateException) {
            MyApplication.initRealm(this)
            realmDB = Realm.getDefaultInstance()
        }

        // Stores come from the local database first, so the list can appear without a network
        // call.
        items = storeRepository.getStores(realmDB)

        val builder = AlertDialog.Builder(this)
        val dialogView: View = View.inflate(this, R.layout.dialog_progress, null)
        builder.setView(dialogView)
        builder.setCancelable(false)
        // With setCancelable(false) the user cannot dismiss the dialog; only onEvent closes it.
        progressDialog = builder.create()

        // items is passed for both adapter arguments, so both start as the same list object.
        storeRecyclerViewAdapter = StoreAdapter(items, items, this, this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        val itemDecoration = DividerItemDecoration(
            this,
            layoutManager.orientation
        )
        // The !! throws during onCreate if the divider drawable cannot be loaded.
        itemDecoration.setDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.divider
            )!!
        )
        binding.recyclerView.addItemDecoration(itemDecoration)
        binding.recyclerView.adapter = storeRecyclerViewAdapter

        // An empty local list starts a load without the progress dialog; the empty text keeps its
        // layout state until onEvent sets it.
        if (items.isEmpty()) {
            val event = LoadStoresEvent()
            EventBus.getDefault().post(event)
        } else {
            binding.emptyText.visibility = View.GONE
        }

        // Names use the language saved in the default prefs, ids come from a separate call; the
        // spinner indexes both together, so they must come back in the same order.
        filteredCategoryNamesItems =
            realmDB.let { CategoryHelper(4).getCategoryNames(it,
                getSharedPreferences("default_app_prefs", MODE_PRIVATE).getString("language", "") ?: "en") }
        filteredCategoryIdsItems =
            realmDB.let { CategoryHelper(4).getCategoryIds(it) }

        // Inserting the all-categories entry at 0 in both lists moves every real category to
        // position i+1, keeping names, ids and spinner positions aligned.
        filteredCategoryNamesItems.add(0, getString(R.string.all_categories))
        filteredCategoryIdsItems.add(0, 0)

        val spinnerAdapter = ArrayAdapter(this, R.layout.item_spinner, filteredCategoryNamesItems)
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
        binding.spinner.adapter = spinnerAdapter

        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                filterPosition = position
                // Setting the adapter makes the spinner report position 0 once; that call only
                // clears isFirstSelection and leaves the list unfiltered.
                if (!isFirstSelection) {
                    if (position != 0) {
                        val filteredItems = ArrayList<StoreItem>()
                        // Example: with ids [0, 7, 9], choosing position 2 gives id 9 and keeps
                        // only stores whose categoryId is 9; no match shows the empty text.
                        val selectedCategoryId = filteredCategoryIdsItems[filterPosition]
                        for (i in items.indices) {
                            if (items[i].categoryId == selectedCategoryId) {
                                filteredItems.add(items[i])
                            }
                        }
                        storeRecyclerViewAdapter.updateItems(filteredItems)
                        if (filteredItems.isEmpty()) {
                            binding.emptyText.visibility = View.VISIBLE
                        } else {
                            binding.emptyText.visibility = View.GONE
                        }
                    } else {
                        // Position 0 restores the full list from items.
                        binding.emptyText.visibility = View.GONE
                        storeRecyclerViewAdapter.updateItems(items)
                    }
                }
                isFirstSelection = false
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        }
    }

    /**
     * Initialize the menu that we use on the action bar
     * @param menu contains the entire menu hierarchy
     * @return true for display the menu; false otherwise.
     * @see android.app.Activity.onCreateOptionsMenu
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_refresh, menu)
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        // The search view takes its searchable setup from this activity's component name and
        // reports text changes back here.
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(this)
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // runs as text changes.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, the Realm instance is closed and no store reads may run through it.
        realmDB.close()
    }

    /**
     * Delivered on the main thread, so views and the dialog are touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ApiResultEvent) {
        // Closed first whatever the outcome, since every branch below ends the loading state.
        if (progressDialog.isShowing) {
            progressDialog.cancel()
        }
        // The reloaded list is handed to the adapter, which shows it in place of the earlier one.
        if (event.result != null && event.result.isSuccess) {
            // items is reread from Realm rather than taken from the event, so later spinner
            // filtering works on the refreshed list.
            items = storeRepository.getStores(realmDB)
            storeRecyclerViewAdapter.updateItems(items)
            if (items.isEmpty()) {
                binding.emptyText.visibility = View.VISIBLE
            } else {
                binding.emptyText.visibility = View.GONE
            }
        } else if (event.error != null && event.error.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED &&
            event.error.error == 1
        ) {
            // A 401 with error code 1 resets preferences and starts DispatchActivity in a cleared
            // task, so no earlier screen remains.
            val toast = Toast.makeText(this, getString(R.string.error_user_unauthorized), Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val intent = Intent(this, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)
        } else if (event.error != null && event.error.statusCode == HttpURLConnection.HTTP_NOT_FOUND &&
            event.error.error == 1
        ) {
            // A 404 with error code 1 takes the same reset-and-restart path with a different
            // message.
            val toast = Toast.makeText(this, getString(R.string.error_user_id_not_found), Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val intent = Intent(this, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)
        } else if (event.error != null && event.error.error == -1) {
            val toast = Toast.makeText(this, getString(R.string.error_fail_to_load_data), Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else {
            val toast = Toast.makeText(this, getString(R.string.error_server_error), Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        }
    }

    /**
     * Define the action when we press one of the available menu items
     * @param item is the menu item of our action bar
     * @return true when the refresh item was handled; otherwise the superclass result
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home starts MainActivity like back does, then falls through to super and returns its
        // result.
        if (item.itemId == android.R.id.home) {
            startActivity(Intent(this, MainActivity::class.java))
        } else if (item.itemId == R.id.action_refresh) {
            val connMgr =
                getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when no network is active; only a connected network shows
            // the dialog and posts the load.
            val networkInfo = connMgr.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                progressDialog.show()
                val event = LoadStoresEvent()
                EventBus.getDefault().post(event)
            } else {
                val toast = Toast.makeText(this, getString(R.string.error_network_not_available), Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                toast.show()
            }
            // Refresh is reported as handled in both branches.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
