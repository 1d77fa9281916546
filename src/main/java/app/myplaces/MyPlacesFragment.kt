/*
 * Lists the user's saved places, copied once from Realm into items when the fragment is created.
 * DriverAdapter displays that same items list. A delete posts a request body on EventBus, keeps
 * the place in pendingDeletePlace and shows a blocking progress dialog. The reply comes back as a
 * DeleteMyPlaceEvent in onEvent, which either removes the place from Realm and the list, or shows
 * an error and, for some auth replies, resets preferences and restarts at DispatchActivity. The
 * realm lives from onCreate to onDestroy, the view binding from onCreateView to onDestroyView.
 */
package app.myplaces

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.EventBus

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.DriverAdapter
import app.listeners.OrderClickListener
import app.order.model.MyPlace
import app.prefs.AppPreferences
import bindings.MyPlacesBinding
import com.belmerio.passenger.ui.widgets.listeners.MyPlaceListener
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.DeleteMyPlaceBody
import com.belmerio.passenger.ui.MyApplication
import com.belmerio.passenger.ui.activities.AddOrEditMyPLaceActivity
import com.belmerio.passenger.ui.activities.DispatchActivity
import entities.SavedPlace
import events.DeleteMyPlaceEvent
import io.realm.Realm
import places.CategoryHelper

class MyPlacesFragment : BaseFragment(), MyPlaceListener {

    /**
     * Opened in onCreate and closed in onDestroy; deleteFromRealm runs its async transactions on
     * this instance.
     */
    lateinit var realmDB: Realm
    lateinit var appCompatActivity: AppCompatActivity
    /**
     * The same list instance is handed to DriverAdapter, so removals here reach the screen once
     * notifyDataSetChanged is called.
     */
    lateinit var items: ArrayList<MyPlace>
    var adapter: DriverAdapter? = null
    private val myPlacesQuery = CategoryHelper(2)
    private lateinit var progressDialog: Dialog
    /**
     * Holds the place whose delete request is in flight until a reply is handled; a second
     * deletePlace before the reply replaces it, so only the latest place is removed on success.
     */
    var pendingDeletePlace: MyPlace? = null
    /**
     * Non-null only between onCreateView and onDestroyView; onEvent and onViewCreated dereference
     * it with !!.
     */
    private var _binding: MyPlacesBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appCompatActivity = activity as AppCompatActivity
        // Not cancelable, so the user cannot dismiss it; the only dismiss in this class is at the
        // top of onEvent.
        progressDialog = AlertDialog.Builder(appCompatActivity).apply {
            setView(View.inflate(appCompatActivity, R.layout.dialog_progress, null))
            setCancelable(false)
        }.create()
        // getDefaultInstance throws IllegalStateException when Realm has not been initialised yet,
        // so the app-level init runs and the call is retried once; a second failure propagates.
        realmDB = try {
            Realm.getDefaultInstance()
        } catch (e: IllegalStateException) {
            MyApplication.initRealm(appCompatActivity)
            Realm.getDefaultInstance()
        }
        items = ArrayList()
        // The list is filled only here; later database changes reach it only through
        // removeSelectedItem.
        val realmResults = myPlacesQuery.query(realmDB)
        if (realmResults.isNotEmpty()) {
            for (myPlace in realmResults) {
                // The cast assumes the query returns only SavedPlace objects; any other type throws
                // ClassCastException.
                val itemDB = myPlace as SavedPlace
                items.add(
                    MyPlace(
                        itemDB.id,
                        itemDB.placeType,
                        itemDB.placeId,
                        itemDB.latitude,
                        itemDB.longitude,
                        itemDB.name,
                        itemDB.address
                    )
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_my_places, container, false)
        _binding = MyPlacesBinding.bind(view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        realmDB.close()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @Subscribe
    fun onEvent(event: DeleteMyPlaceEvent) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // A null result or a failed one picks an outcome: 401 with error 1 and 404 with error 1
        // both log out, 404 with error 2 deletes locally, error -1 shows a delete-failure toast,
        // anything else shows a server-error toast.
        if (event.result == null || !event.result!!.isSuccess) {
            if (event.result != null && event.result!!.statusCode == 401 && event.result!!.error == 1) {
                val errorString = getString(R.string.error_user_unauthorized)
                if (activity !== null) {
                    val toast = Toast.makeText(activity, errorString, Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                }
                // Preferences are reset before DispatchActivity starts; NEW_TASK with CLEAR_TASK
                // drops this activity's task, so back cannot return here.
                val ctx = activity
                if (ctx !== null) {
                    AppPreferences.resetPreferences(ctx)
                    val intent = Intent(ctx, DispatchActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
                    ctx.startActivity(intent)
                }
            } else if (event.result != null && event.result!!.statusCode == 404 && event.result!!.error == 1) {
                val errorString = getString(R.string.error_user_id_not_found)
                if (activity !== null) {
                    val toast = Toast.makeText(activity, errorString, Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                }
                val ctx = activity
                if (ctx !== null) {
                    AppPreferences.resetPreferences(ctx)
                    val intent = Intent(ctx, DispatchActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
                    ctx.startActivity(intent)
                }
            } else if (event.result != null && event.result!!.statusCode == 404 && event.result!!.error == 2) {
                // This reply is handled like a success, so the local copy is removed as well.
                deleteFromRealm(event)
            } else if (event.result != null && event.result!!.error == -1) {
                val errorString = getString(R.string.error_fail_to_delete_my_place)
                if (activity !== null) {
                    val toast = Toast.makeText(activity, errorString, Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                }
                // Cleared so the failed place cannot be removed by a later successful reply.
                pendingDeletePlace = null
            } else {
                val errorString = getString(R.string.error_server_error)
                if (activity !== null) {
                    val toast = Toast.makeText(activity, errorString, Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                }
                pendingDeletePlace = null
            }
        } else {
            deleteFromRealm(event)
        }
        // Runs after every outcome, so the empty-state text follows the list; it needs the view to
        // still exist because of the !!.
        if (items.isEmpty()) {
            _binding!!.txtEmpty.visibility = View.VISIBLE
        } else {
            _binding!!.txtEmpty.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this._binding!!
        // The adapter gets this fragment as its MyPlaceListener, which is how deletePlace and
        // editPlace are reached.
        adapter = DriverAdapter(appCompatActivity, items, this)
        val layoutManager = LinearLayoutManager(appCompatActivity)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter

        val decoration = DividerItemDecoration(appCompatActivity, layoutManager.orientation)
        // The !! throws if the divider drawable cannot be resolved.
        decoration.setDrawable(ContextCompat.getDrawable(appCompatActivity, R.drawable.divider)!!)

        binding.recyclerView.addItemDecoration(decoration)
        // Only switched to visible here; when items exist the layout's own visibility is left as
        // is.
        if (items.isEmpty()) {
            binding.txtEmpty.visibility = View.VISIBLE
        }
        binding.fabAddPlace.setOnClickListener(OrderClickListener(this, 3))
    }

    /**
     * Cancels the confirmation dialog first, then refuses to act offline: with no active or
     * connected network it shows a short toast and returns without touching pendingDeletePlace or
     * the progress dialog.
     */
    override fun deletePlace(place: MyPlace?, dialog: Dialog) {
        dialog.cancel()
        val connectivityManager =
            appCompatActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isConnected) {
            val errorString = getString(R.string.error_network_not_available)
            val toast = Toast.makeText(appCompatActivity, errorString, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            return
        }
        // A null place does nothing past the network check, so no request is posted and no
        // progress dialog appears.
        if (place != null) {
            pendingDeletePlace = place
            progressDialog.show()
            // getString is given a non-null default, so the !! holds when a key is missing and the
            // default is sent instead.
            val pref = appCompatActivity.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE)
            EventBus.getDefault().post(
                DeleteMyPlaceBody(
                    pref.getString("user_token", "")!!,
                    pref.getString("user_id", "")!!,
                    place.id
                )
            )
        }
    }

    /**
     * Uses the same offline check as deletePlace; when online it opens AddOrEditMyPLaceActivity
     * with the place passed as an extra.
     */
    override fun editPlace(place: MyPlace, dialog: Dialog) {
        dialog.cancel()
        val connectivityManager =
            appCompatActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isConnected) {
            val errorString = getString(R.string.error_network_not_available)
            val toast = Toast.makeText(appCompatActivity, errorString, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            return
        }
        val intent = Intent(appCompatActivity, AddOrEditMyPLaceActivity::class.java)
        intent.putExtra("com.belmerio.passenger.EXTRA_MY_PLACE", place)
        startActivity(intent)
    }

    /**
     * Deletes the first SavedPlace whose id equals the event's placeId in a background
     * transaction; a missing record is skipped by the safe call. Both callbacks are null, so
     * nothing reports when the transaction finishes or fails.
     */
    private fun deleteFromRealm(event: DeleteMyPlaceEvent) {
        try {
            val realm = realmDB
            val placeId = event.placeId
            try {
                realm.executeTransactionAsync({ transactionRealm ->
                    val placeToDelete =
                        transactionRealm.where(SavedPlace::class.java).equalTo("id", placeId).findFirst()

                    placeToDelete?.deleteFromRealm()
                }, null, null)
            } catch (e: Exception) {
                // Only exceptions thrown while starting the transaction land here and are printed;
                // the outer catch drops anything else silently.
                println(e)
            }
        } catch (ignored: Exception) {
        }

        // Runs straight away, without waiting for the async transaction, so the row disappears
        // from the list even if the database delete later fails.
        removeSelectedItem()
    }

    /**
     * ArrayList.remove drops the first element equal to the pending place; if none matches, the
     * list stays the same but the pending place is still cleared. The adapter is refreshed in both
     * cases.
     */
    private fun removeSelectedItem() {
        pendingDeletePlace?.let { place ->
            items.remove(place)
            pendingDeletePlace = null
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        private const val initialValue = 0;
    }
}
