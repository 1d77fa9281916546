/*
 * Shows the user's ride history in a list that is seeded from rows read out of the local Realm
 * database when the fragment is created. onCreate opens Realm and copies each queried row into an
 * OrderHistoryItem, and onViewCreated builds the RecyclerView adapter over that same items list. A
 * swipe or the refresh menu action posts a HistoryRequestEvent on the default EventBus. The
 * HistoryResultEvent subscriber then stops the spinner and either hands a successful result to an
 * asynchronous Realm transaction or shows an error toast, and for some errors clears preferences
 * and restarts at DispatchActivity. The Realm instance lives from onCreate to onDestroy, while
 * binding and adapter live only between onCreateView and onDestroyView.
 */
package app.myplaces

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.EventBus

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.RideHistoryAdapter
import app.adapters2.CursorMapper
import app.adapters2.PlaceEditWriter as SaveHistoryTransaction
import app.events.HistoryRequestEvent
import app.events.HistoryResultEvent
import app.listeners.OnItemClickListener
import app.order.model.OrderHistoryItem
import app.prefs.AppPreferences
import app.transactions.SaveRegionsTransaction
import utils.GeoUtils
import com.belmerio.passenger.R
import com.belmerio.passenger.databinding.FragmentOrderHistoryBinding
import com.belmerio.passenger.ui.MyApplication
import com.belmerio.passenger.ui.activities.DispatchActivity
import com.belmerio.passenger.ui.activities.OrderHistoryDetailsActivity
import io.realm.Realm

class OrderHistoryFragment : BaseFragment(), OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Opened in onCreate and closed in onDestroy; onEvent writes through it, so it relies on
     * results arriving between those two calls.
     */
    private lateinit var realmDB: Realm
    /**
     * Filled once in onCreate and handed as the same list object to the adapter; its size is also
     * sent as the second value of every refresh request.
     */
    lateinit var items: ArrayList<OrderHistoryItem>
    var adapter: RideHistoryAdapter? = null
    private lateinit var appCompatActivity: AppCompatActivity
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! in onRefresh, onEvent
     * and updateEmptyView throws a NullPointerException if reached outside that window.
     */
    private var binding: FragmentOrderHistoryBinding? = null
    @JvmField val rideQuery = GeoUtils()
    /**
     * Starts at 100 and is overwritten in onCreate with the number of rows actually loaded.
     */
    private var itemCount = 100
    /**
     * Sent as the first value of each HistoryRequestEvent.
     */
    var pageSize = 100
    companion object {
        /**
         * Scroll position used when the fragment has no arguments.
         */
        private const val defaultIndex = 0
    }

    override fun onRefresh() {
        val cManager = appCompatActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cManager.activeNetworkInfo
        // A refresh request is sent only with an active connection; otherwise a toast appears and
        // the spinner a swipe started is stopped.
        if (netInfo != null && netInfo.isConnected) {
            binding!!.swipeRefresh.isRefreshing = true
            // Example: with 30 loaded items this posts HistoryRequestEvent(100, 30); the spinner
            // stays on until onEvent receives a result.
            EventBus.getDefault().post(HistoryRequestEvent(pageSize, items.size))
        } else {
            val toast = Toast.makeText(appCompatActivity, getString(R.string.error_network_not_available), Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            binding!!.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * The extra keys for position and both ids are the same keys onViewCreated reads from its
     * arguments, so the details screen can pass them back to reopen the list at the same place.
     */
    override fun onItemClick(item: OrderHistoryItem, position: Int, recentRidesId: Long, fullHistoryId: Long) {
        val intent = Intent(appCompatActivity, OrderHistoryDetailsActivity::class.java)
        intent.putExtra("com.belmerio.passenger.EXTRA_RIDE_DATA", item)
        intent.putExtra("com.belmerio.passenger.EXTRA_SELECTED_ITEM_IN_LIST", position)
        intent.putExtra("com.belmerio.passenger.EXTRA_ID_ITEM_SHOW_RECENT_RIDES_TITLE", recentRidesId)
        intent.putExtra("com.belmerio.passenger.EXTRA_ID_ITEM_SHOW_FULL_HISTORY_TITLE", fullHistoryId)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host is not an AppCompatActivity; it must run before
        // the Realm setup because initRealm needs it.
        appCompatActivity = activity as AppCompatActivity
        // getDefaultInstance throws IllegalStateException when Realm has no default configuration
        // yet; in that case Realm is initialised and the call is retried once, and a second
        // failure propagates out of onCreate.
        try {
            realmDB = Realm.getDefaultInstance()
        } catch (exception: IllegalStateException) {
            MyApplication.initRealm(appCompatActivity)
            realmDB = Realm.getDefaultInstance()
        }
        items = ArrayList()
        // Items are added in the order the query returns them, and the adapter shows them in that
        // order.
        val realmQueryResults = rideQuery.query(realmDB)

        if (!realmQueryResults.isEmpty()) {
            for (realmQueryResult in realmQueryResults) {
                items.add(
                        OrderHistoryItem(
                                realmQueryResult.fromAddress,
                                realmQueryResult.toAddress,
                                realmQueryResult.driverName,
                                realmQueryResult.driverCompany,
                                realmQueryResult.orderId,
                                realmQueryResult.orderType,
                                realmQueryResult.orderStatus,
                                realmQueryResult.isUsedPromoCode,
                                realmQueryResult.promoCodeValue,
                                realmQueryResult.price,
                                realmQueryResult.discountPercent,
                                realmQueryResult.discountFix,
                                realmQueryResult.currency,
                                realmQueryResult.rating,
                                realmQueryResult.datetime,
                        )
                )
            }
        }
        // Equals 0 when the database held no rows.
        itemCount = items.size
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.refresh, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call onCreateOptionsMenu is not invoked and the refresh action never
        // appears.
        setHasOptionsMenu(true)
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = FragmentOrderHistoryBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the getDefaultInstance call in onCreate.
        realmDB.close()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the view references lets the view hierarchy be freed while the fragment lives
        // on; items and realmDB are kept, so a recreated view builds a new adapter over the same
        // list.
        binding = null
        adapter = null
    }

    @Subscribe
    fun onEvent(event: HistoryResultEvent) {
        timber.log.Timber.d(event.toString())
        // The spinner is stopped before any branch, so it ends on success and on every error
        // alike.
        binding!!.swipeRefresh.isRefreshing = false

        // Success needs results, rides and isSuccess together; for example a successful flag with
        // null rides falls through to the error branch.
        if (event.results != null && event.results.rides != null && event.results.isSuccess) {
            try {
                // Realm runs the first object as the transaction off the main thread, then calls
                // the second on success or the third on error; the catch only sees exceptions
                // thrown while scheduling, not failures inside the transaction.
                realmDB.executeTransactionAsync(
                    SaveHistoryTransaction(event, this, 1),
                    SaveRegionsTransaction(this, 8),
                    CursorMapper.defaultInstance
                )
            } catch (e: Exception) {
                timber.log.Timber.e("error saving ride: %s", e.localizedMessage)
            }
        } else {
            val error = event.error
            if (error != null) {
                if (error.statusCode == 401 && error.error == 1) {
                    // unauthorized --> reset preferences and display startup screen
                    val toast = Toast.makeText(appCompatActivity, getString(R.string.error_user_unauthorized), Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                    AppPreferences.resetPreferences(appCompatActivity)
                    val intent = Intent(appCompatActivity, DispatchActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so back navigation
                    // cannot return to this screen after preferences are reset.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
                    appCompatActivity.startActivity(intent)
                } else if (error.statusCode == 404 && error.error == 1) {
                    val toast = Toast.makeText(appCompatActivity, getString(R.string.error_user_id_not_found), Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                    AppPreferences.resetPreferences(appCompatActivity)
                    val intent = Intent(appCompatActivity, DispatchActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
                    appCompatActivity.startActivity(intent)
                } else if (error.error == -1) {
                    val toast = Toast.makeText(appCompatActivity, getString(R.string.error_fail_to_load_data), Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                } else {
                    val toast = Toast.makeText(appCompatActivity, getString(R.string.error_server_error), Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                }
            } else {
                // Reached when the result failed but carried no error object.
                val toast = Toast.makeText(appCompatActivity, getString(R.string.error_server_error), Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                toast.show()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_refresh) {
            // The menu action goes through the same connectivity check as a swipe.
            onRefresh()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recentRidesId: Long
        val fullHistoryId: Long
        if (arguments != null) {
            // getLong returns 0 for a missing key, the same value as the no-arguments branch.
            recentRidesId = requireArguments().getLong("com.belmerio.passenger.EXTRA_ID_ITEM_SHOW_RECENT_RIDES_TITLE")
            fullHistoryId = requireArguments().getLong("com.belmerio.passenger.EXTRA_ID_ITEM_SHOW_FULL_HISTORY_TITLE")
        } else {
            recentRidesId = 0
            fullHistoryId = 0
        }
        var recentRidesItemsExists = false
        var fullHistoryItemsExists = false
        // An item counts as recent when its datetime lies within the last 86,400,000 ms (24
        // hours); a ride 2 hours old is recent, one 30 hours old is not. A future datetime gives a
        // negative difference and also counts as recent. The loop stops once both kinds have been
        // seen, and the adapter is told true only when both exist.
        for (item in items) {
            if (System.currentTimeMillis() - item.datetime <= 24 * 60 * 60 * 1000) {
                recentRidesItemsExists = true
            } else {
                fullHistoryItemsExists = true
            }
            if (recentRidesItemsExists && fullHistoryItemsExists) {
                break
            }
        }
        adapter = RideHistoryAdapter(items, appCompatActivity, this, recentRidesId, fullHistoryId, recentRidesItemsExists && fullHistoryItemsExists)
        val layoutManager = LinearLayoutManager(appCompatActivity)
        binding!!.recyclerView.layoutManager = layoutManager
        binding!!.recyclerView.adapter = adapter

        val dividerItemDecoration = DividerItemDecoration(appCompatActivity, layoutManager.orientation)
        val divider = ContextCompat.getDrawable(appCompatActivity, R.drawable.divider)
        // Throws if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(divider!!)
        binding!!.recyclerView.addItemDecoration(dividerItemDecoration)
        binding!!.swipeRefresh.setOnRefreshListener(this)

        // Run after the adapter is set so the empty text matches the list loaded in onCreate.
        updateEmptyView()
        // getInt returns 0 for a missing key, so a missing index scrolls to the top just like
        // defaultIndex.
        val selectedIndex: Int = if (arguments != null) requireArguments().getInt("com.belmerio.passenger.EXTRA_SELECTED_ITEM_IN_LIST") else defaultIndex
        binding!!.recyclerView.scrollToPosition(selectedIndex)
    }

    fun updateEmptyView() {
        // Public but depends on binding, so it may only be called while the view exists.
        if (items.isEmpty()) {
            binding!!.txtEmpty.visibility = View.VISIBLE
        } else {
            binding!!.txtEmpty.visibility = View.GONE
        }
    }
}
