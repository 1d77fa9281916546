/*
 * Shows a list of notification items read from Realm through a query object and opens a detail
 * screen when one is tapped. A pull-to-refresh or the menu action first checks connectivity, then
 * posts a fetch event on EventBus. The ResponseEvent or DataChangedEvent that comes back reloads
 * the shared items list in place and tells the adapter. The items list is built in onCreate and
 * handed to the adapter in onViewCreated, so every reload must clear and refill that same list.
 * The Realm instance opened in onCreate is closed in onDestroy.
 */
package app.myplaces

import android.app.AlertDialog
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.CategoryAdapter
import app.adapters2.TransportContextWriter as MarkReadTransaction
import app.events.DataChangedEvent
import app.events.FetchNotificationsEvent
import app.events.ResponseEvent
import app.listeners.CategoryListener
import app.notifications.NotificationQuery
import app.order.model.ItemCategory
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.SetNotificationReadBody
import com.belmerio.passenger.databinding.FragmentNotificationsBinding
import com.belmerio.passenger.ui.MyApplication
import com.belmerio.passenger.ui.activities.DispatchActivity
import com.belmerio.passenger.ui.activities.NotificationsDetailsActivity
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationsFragment : BaseFragment(), CategoryListener, SwipeRefreshLayout.OnRefreshListener {
    private var binding: FragmentNotificationsBinding? = null

    /**
     * The adapter holds this exact list object, so reloads mutate it in place; assigning a new
     * list would leave the adapter showing stale rows.
     */
    private lateinit var items: ArrayList<ItemCategory>
    private var adapter: CategoryAdapter? = null
    private lateinit var appCompatActivity: AppCompatActivity
    private lateinit var realm: Realm
    /**
     * One query object serves every load and is also passed to the mark-read transaction.
     */
    private val query = NotificationQuery(2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appCompatActivity = getActivity() as AppCompatActivity
        // If getting the default instance throws IllegalStateException, the app's Realm setup runs
        // and the call is retried once; a second failure propagates out of onCreate.
        realm = try {
            Realm.getDefaultInstance()
        } catch (e: IllegalStateException) {
            MyApplication.initRealm(appCompatActivity)
            Realm.getDefaultInstance()
        }

        val builder = AlertDialog.Builder(appCompatActivity)
        val customLayout = View.inflate(appCompatActivity, R.layout.dialog_progress, null)
        builder.setView(customLayout)
        builder.setCancelable(false)
        val dialog = builder.create()
        // Loaded before any view exists so that onViewCreated can hand a ready list to the
        // adapter.
        items = query.load(realm)
    }

    /**
     * An unread item is marked read locally in the background and the server is told through
     * EventBus; the detail screen opens whether or not the item was already read.
     */
    override fun onItemClick(item: ItemCategory) {
        // mark as read
        if (!item.isRead){
            val id = item.id
            try {
                // The transaction runs asynchronously with no success or error callback, so
                // failures inside it are not seen here; the catch only covers exceptions thrown
                // while scheduling it.
                realm.executeTransactionAsync(MarkReadTransaction(query, id, 0), null, null)
            } catch (e: Exception) {
                println(e)
            }

            // A missing token or id comes back as the empty-string default, so the !! calls only
            // guard against a null return.
            val sharedPreferences = appCompatActivity.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE)
            // notify server
            EventBus.getDefault().post(
                    SetNotificationReadBody(
                            sharedPreferences.getString("user_token", "")!!,
                            sharedPreferences.getString("user_id", "")!!,
                            item.id
                    )
            )
        }

        val intent = Intent(appCompatActivity, NotificationsDetailsActivity::class.java)
        // The item object itself travels in the intent, so ItemCategory has to be a type putExtra
        // accepts, such as Parcelable or Serializable.
        intent.putExtra("com.belmerio.passenger.EXTRA_NOTIFICATION_ITEM", item)
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.refresh, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Needed so the refresh menu built in onCreateOptionsMenu is shown for this fragment.
        setHasOptionsMenu(true)

        binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closed here to match where it was opened in onCreate, so it stays open while the view is
        // destroyed and re-created.
        realm.close()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // binding is non-null only between onCreateView and onDestroyView, and every binding!!
        // access below relies on that window.
        binding = null
    }

    @Subscribe
    @Suppress("unused")
    fun onEvent(event: ResponseEvent) {
        // The spinner stops on success and on failure alike.
        binding!!.swipeRefresh.isRefreshing = false

        if (event.result.isSuccess) {
            items.clear()
            items.addAll(query.load(realm))
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        } else {
            // A 401 or 404 status with error 1 clears the preferences and restarts at
            // DispatchActivity, error -1 shows a load failure, and anything else shows a server
            // error; for example, status 401 with error 2 falls through to the server error toast.
            if (event.result.statusCode == 401 && event.result.error == 1) {
                val message = getString(R.string.error_user_unauthorized)
                val toast = Toast.makeText(appCompatActivity, message, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                toast.show()

                AppPreferences.resetPreferences(appCompatActivity)
                val intent = Intent(appCompatActivity, DispatchActivity::class.java)
                // Together these flags clear the back stack, so after the reset the user cannot
                // return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
                appCompatActivity.startActivity(intent)

            } else if (event.result.statusCode == 404 && event.result.error == 1) {
                val message = getString(R.string.error_user_id_not_found)
                val toast = Toast.makeText(appCompatActivity, message, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                toast.show()

                AppPreferences.resetPreferences(appCompatActivity)
                val intent = Intent(appCompatActivity, DispatchActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
                appCompatActivity.startActivity(intent)

            } else if (event.result.error == -1) {
                val message = getString(R.string.error_fail_to_load_data)
                val toast = Toast.makeText(appCompatActivity, message, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                toast.show()

            }else {
                val message = getString(R.string.error_server_error)
                val toast = Toast.makeText(appCompatActivity, message, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                toast.show()

            }
        }

        // Runs after both branches so the empty label matches whatever the list now holds.
        updateEmptyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_refresh -> {
                // The menu reuses the swipe path so the same connectivity check applies; returning
                // true marks the item as handled.
                onRefresh()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = CategoryAdapter(items, appCompatActivity, this)
        binding!!.recyclerView.layoutManager = LinearLayoutManager(appCompatActivity)
        binding!!.recyclerView.adapter = adapter

        binding!!.swipeRefresh.setOnRefreshListener(this)

        // Only shows the label here; hiding it later is left to updateEmptyView after a reload.
        if (items.isEmpty()) {
            binding!!.txtEmpty.visibility = View.VISIBLE
        }
    }

    override fun onRefresh() {
        val connectivityManager = appCompatActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // With no connected network the user gets a short toast, the spinner a swipe started is
        // stopped and no fetch is posted.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
            val message = getString(R.string.error_network_not_available)
            val toast = Toast.makeText(appCompatActivity, message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            binding!!.swipeRefresh.isRefreshing = false
            return
        }

        // Set explicitly because a refresh from the menu does not start the spinner itself; it
        // keeps spinning until the ResponseEvent handler clears it.
        binding!!.swipeRefresh.isRefreshing = true

        EventBus.getDefault().post(FetchNotificationsEvent())
    }

    /**
     * Called after each reload so the label shows only while the list is empty.
     */
    private fun updateEmptyView() {
        if (items.isEmpty()) {
            binding!!.txtEmpty.visibility = View.VISIBLE
        } else {
            binding!!.txtEmpty.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onEvent(event: DataChangedEvent) {
        // Same reload as the success path, delivered on the main thread so the adapter is notified
        // on the UI thread.
        items.clear()
        items.addAll(query.load(realm))
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }

        updateEmptyView()
    }
}
