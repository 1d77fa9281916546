/*
 * Shows stores from a local Realm database, with a category spinner, a search box and a refresh
 * action. onCreate opens Realm and loads the store list; onViewCreated wraps that list in the
 * adapter and builds the spinner. Refresh shows a blocking progress dialog and posts
 * LoadStoresEvent. The ApiResultEvent handler closes the dialog and then either reloads the list
 * or reports the failure, for some failures resetting preferences and restarting DispatchActivity.
 * The fields set in onCreate must exist before onViewCreated runs, and the adapter must exist
 * before onEvent or a search submit uses it.
 */
package app.myplaces

import android.app.AlertDialog
import android.app.Dialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.StoreAdapter
import listeners.StoreClickListener
import databinding.ActivityStoresBinding
import app.dialogs.StoreDetailsDialog
import events.ApiResultEvent
import events.LoadStoresEvent
import places.CategoryHelper
import app.order.model.StoreItem
import app.prefs.AppPreferences
import repositories.StoreRepository
import com.belmerio.passenger.R
import com.belmerio.passenger.ui.MyApplication
import com.belmerio.passenger.ui.activities.DispatchActivity
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class StoreFragment : BaseFragment(), SearchView.OnQueryTextListener, StoreClickListener {

    /**
     * An existing dialog under the tag is reused as is, so the storeItem passed here becomes its
     * argument only when a new dialog is made.
     */
    override fun showStoreDialog(storeItem: StoreItem) {
        val TAG = "tag_store_dialog"
        val existingDialog: Fragment? = appCompatActivity.supportFragmentManager.findFragmentByTag(TAG)
        // The safe cast yields null when the tag holds another fragment type, which also leads to
        // a new dialog.
        var storeDetailsDialog: StoreDetailsDialog? = existingDialog as? StoreDetailsDialog
        if (storeDetailsDialog == null) {
            storeDetailsDialog = StoreDetailsDialog()
            val bundle = Bundle()
            bundle.putParcelable("com.belmerio.passenger.EXTRA_STORE_ITEM", storeItem)
            storeDetailsDialog.setArguments(bundle)
        }
        // Skips show while the dialog is already resumed on screen, so repeated clicks do not add
        // it again.
        if (!storeDetailsDialog.isResumed) {
            storeDetailsDialog.show(appCompatActivity.supportFragmentManager, TAG)
        }
    }

    private val itemQuery = StoreRepository()

    protected lateinit var appCompatActivity: AppCompatActivity
    /**
     * Set in onCreateView and cleared in onDestroyView; the non-null assertions below assume the
     * view exists.
     */
    private var binding: ActivityStoresBinding? = null

    /**
     * Opened in onCreate and closed in onDestroy, so it outlives the view and serves every query
     * the fragment makes.
     */
    private lateinit var realmDB: Realm
    /**
     * The full, unfiltered store list; it is refilled in place, and spinner and search results are
     * built from it without changing it.
     */
    private lateinit var items: ArrayList<StoreItem>
    private lateinit var storeRecyclerViewAdapter: StoreAdapter
    private lateinit var progressDialog: Dialog

    /**
     * Parallel to the id list: the name at index i belongs to the id at index i, and the spinner
     * relies on this.
     */
    private lateinit var filteredCategoryNamesItems: ArrayList<String>
    private lateinit var filteredCategoryIdsItems: ArrayList<Long>

    private var filterPosition = 0

    private var firstSelection = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appCompatActivity = activity as AppCompatActivity
        // getDefaultInstance throws IllegalStateException when Realm has not been set up, so it is
        // initialized and the call retried once; a second failure propagates.
        try {
            realmDB = Realm.getDefaultInstance()
        } catch (e: IllegalStateException) {
            MyApplication.initRealm(appCompatActivity)
            realmDB = Realm.getDefaultInstance()
        }

        items = itemQuery.getStores(realmDB)

        // Not cancelable, so the user waits until onEvent cancels it.
        progressDialog = AlertDialog.Builder(appCompatActivity).setView(View.inflate(appCompatActivity,
                R.layout.dialog_progress, null)).setCancelable(false).create()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_refresh, menu)

        val searchManager = appCompatActivity.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchMenuItem = menu.findItem(R.id.action_search)
        val searchView = searchMenuItem.actionView as SearchView
        // Text submitted here reaches onQueryTextSubmit through the listener below.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(appCompatActivity.componentName))
        searchView.setOnQueryTextListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call onCreateOptionsMenu is never invoked and the search and refresh items
        // do not appear.
        setHasOptionsMenu(true)
        binding = ActivityStoresBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        realmDB.close()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * Delivered on the main thread because it touches views, toasts and the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ApiResultEvent) {
        // The dialog is closed whatever the outcome, including failures.
        if (progressDialog.isShowing) {
            progressDialog.cancel()
        }
        if (event.result != null && event.result?.isSuccess!!) {
            // The list is refilled in place and handed to the adapter, which may show a category's
            // list, so the new stores are shown and searched.
            items.clear()
            items.addAll(itemQuery.getStores(realmDB))
            storeRecyclerViewAdapter.updateItems(items)
            if (items.isEmpty()) {
                binding!!.emptyText.visibility = View.VISIBLE
            } else {
                binding!!.emptyText.visibility = View.GONE
            }
        } else if (event.failure != null && event.failure!!.statusCode == 401 && event.failure!!.error == 1) {
            val message = getString(R.string.error_user_unauthorized)
            val toast = Toast.makeText(appCompatActivity, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(appCompatActivity)
            val intent = Intent(appCompatActivity,
                    DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            appCompatActivity.startActivity(intent)
        } else if (event.failure != null && event.failure!!.statusCode == 404 && event.failure!!.error == 1) {
            val message = getString(R.string.error_user_id_not_found)
            val toast = Toast.makeText(appCompatActivity, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(appCompatActivity)
            val intent = Intent(appCompatActivity,
                    DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            appCompatActivity.startActivity(intent)
        } else if (event.failure != null && event.failure!!.error == -1) {
            val message = getString(R.string.error_fail_to_load_data)
            val toast = Toast.makeText(appCompatActivity, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else {
            val message = getString(R.string.error_server_error)
            val toast = Toast.makeText(appCompatActivity, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        }
    }

    /**
     * Refresh returns true whether or not a request is sent; offline, nothing is posted and the
     * dialog stays hidden.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return if (menuItem.itemId == R.id.action_refresh) {
            val connectivityManager = appCompatActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.isConnected()) {
                progressDialog.show()
                EventBus.getDefault().post(LoadStoresEvent())
            } else {
                val message = getString(R.string.error_network_not_available)
                val toast = Toast.makeText(appCompatActivity, message, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                toast.show()
            }
            true
        } else {
            super.onOptionsItemSelected(menuItem)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same list is passed for both adapter arguments.
        storeRecyclerViewAdapter = StoreAdapter(items, items, appCompatActivity, this)
        val layoutManager = LinearLayoutManager(appCompatActivity)
        binding!!.storeList.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(
                appCompatActivity, layoutManager.orientation)
        val drawable = ContextCompat.getDrawable(appCompatActivity, R.drawable.divider)!!
        dividerItemDecoration.setDrawable(drawable)
        binding!!.storeList.addItemDecoration(dividerItemDecoration)
        binding!!.storeList.adapter = storeRecyclerViewAdapter

        if (items.isEmpty()) {
            binding!!.emptyText.visibility = View.VISIBLE
        } else {
            binding!!.emptyText.visibility = View.GONE
        }
        // Names and ids come from two separate queries, and the spinner maps position to id by
        // index, so both must come back in the same order.
        val categoryHelper = CategoryHelper(4)
        val prefs = appCompatActivity.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE)
        // Category names are fetched in the language saved in app preferences.
        val language = prefs.getString("language", "") ?: "en"
        filteredCategoryNamesItems = categoryHelper.getCategoryNames(realmDB, language)
        val categoryHelper2 = CategoryHelper(4)
        filteredCategoryIdsItems = categoryHelper2.getCategoryIds(realmDB)
        // Both lists get a leading entry together, so position 0 means all categories and the
        // other positions keep their name-to-id pairing.
        filteredCategoryNamesItems.add(0, getString(R.string.all_categories))
        filteredCategoryIdsItems.add(0, 0)

        val categorieDataAdapter =ArrayAdapter(appCompatActivity, R.layout.item_spinner, filteredCategoryNamesItems)
        categorieDataAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        binding!!.spinner.setAdapter(categorieDataAdapter);
        binding!!.spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapter: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Recorded even on the skipped first callback.
                filterPosition = position
                // The first callback comes from the initial spinner setup, not from the user
                if (!firstSelection) {
                    // For example, position 2 looks up the id at index 2 and keeps only the stores
                    // whose categoryId equals it.
                    if (position != 0) {
                        val filteredItems = ArrayList<StoreItem>()
                        val filterId =  filteredCategoryIdsItems[filterPosition]
                        for (index in items.indices) {
                            val item = items[index]
                            if (item.categoryId == filterId!!) {
                                filteredItems.add(item)
                            }
                        }
                        // The adapter gets a new list and items is untouched, so choosing position
                        // 0 later restores every store.
                        storeRecyclerViewAdapter.updateItems(filteredItems)
                        if (filteredItems.isEmpty()) {
                            binding!!.emptyText.visibility = View.VISIBLE
                        } else {
                            binding!!.emptyText.visibility = View.GONE
                        }
                    } else {
                        // Position 0 shows the full list again.
                        storeRecyclerViewAdapter.updateItems(items)
                        if (items.isEmpty()) {
                            binding!!.emptyText.visibility = View.VISIBLE
                        } else {
                            binding!!.emptyText.visibility = View.GONE
                        }
                    }
                }
                firstSelection = false
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        })
    }

    /**
     * Returning false leaves typing unhandled; filtering happens only on submit.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // The adapter's Filter runs the query off the main thread and publishes results
        // afterwards; returning true marks the submit as handled, so SearchView does not launch
        // its default search intent.
        storeRecyclerViewAdapter.filter.filter(query)
        return true
    }
}
