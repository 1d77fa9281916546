/*
 * Shows the user's saved promo codes from Realm and lets them add new ones. onCreate opens Realm,
 * copies stored codes into `items` and registers on EventBus; onViewCreated hands that same list
 * to the adapter. Adding a code posts an AddPromoCodeBody on EventBus, and onEvent later receives
 * a PromoCodeResultEvent. On success it saves the code asynchronously and appends it to the list;
 * on failure it shows a toast, and on the two account errors it resets preferences and restarts at
 * DispatchActivity.
 */
package app.myplaces

import app.listeners.OrderClickListener
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.AddPromoCodeDialogFragment
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.request.body.AddPromoCodeBody
import com.belmerio.passenger.ui.MyApplication
import com.belmerio.passenger.ui.activities.DispatchActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.adapters.PromoCodeAdapter
import app.order.model.PromoCodeItem
import io.realm.Realm
import app.adapters2.OrderItemWriter as PromoCodeTransaction
import app.prefs.AppPreferences
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import places.CategoryHelper
import u2.FragmentPromoCodesBinding
import v2.PromoCodeResultEvent
import java.util.Locale

/**
 * Implements the dialog's listener so the add dialog can call onPromoCodeAdded on this fragment.
 */
class PromoCodesFragment : Fragment(), AddPromoCodeDialogFragment.AddPromoCodeListener {
    /**
     * Opened in onCreate and closed in onDestroy, so it stays open across view recreation while
     * the fragment lives.
     */
    private lateinit var realmDB: Realm
    private val promoCodeQuery = CategoryHelper(3)
    /**
     * Set in onCreate from the hosting activity; serves as the context for preferences, toasts,
     * dialogs and restart intents.
     */
    lateinit var appCompatActivity: AppCompatActivity
    /**
     * Shown when a request is posted and dismissed when any result event arrives or the fragment
     * is destroyed.
     */
    private lateinit var progressDialog: Dialog
    /**
     * The same list instance is given to the adapter, so appending here and calling
     * notifyDataSetChanged updates the list on screen.
     */
    private lateinit var items: ArrayList<PromoCodeItem>
    /**
     * Null until onViewCreated, which is why onEvent calls it with a safe call.
     */
    private var adapter: PromoCodeAdapter? = null
    /**
     * Non-null only between onCreateView and onDestroyView; events arriving outside that window
     * skip the view updates.
     */
    private var binding: FragmentPromoCodesBinding? = null

    /**
     * Shows the blocking progress dialog, then posts the request with the stored token and user
     * id; onEvent dismisses the dialog when a PromoCodeResultEvent arrives.
     */
    override fun onPromoCodeAdded(promoCode: String) {
        progressDialog.show()
        val sp = appCompatActivity.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE)
        // getString returns the supplied default when the key is absent, so the !! only asserts
        // the platform type.
        val userToken = sp.getString("user_token", "")!!
        val userId = sp.getString("user_id", "")!!
        EventBus.getDefault().post(AddPromoCodeBody(userToken, userId, promoCode))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appCompatActivity = activity as AppCompatActivity
        // getDefaultInstance throws IllegalStateException when Realm has not been initialised, so
        // the app initialises it and retries once.
        realmDB = try {
            Realm.getDefaultInstance()
        } catch (e: IllegalStateException) {
            MyApplication.initRealm(appCompatActivity)
            Realm.getDefaultInstance()
        }
        // Not cancelable, so the user cannot close it while a request is pending; only onEvent or
        // onDestroy dismiss it.
        progressDialog = AlertDialog.Builder(appCompatActivity).apply {
            setView(View.inflate(appCompatActivity, R.layout.dialog_progress, null))
            setCancelable(false)
        }.create()
        items = ArrayList()
        // Copies the query results into plain items; a null code becomes an empty string.
        val results = promoCodeQuery.findPromoCodes(realmDB)
        if (!results.isEmpty()) {
            for (result in results) {
                items.add(PromoCodeItem(result.code ?: "", result.value, result.currency, result.expiresAt, result.type))
            }
        }
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists.
        EventBus.getDefault().register(this)
        // Without this, onCreateOptionsMenu would not be called and the terms menu item would not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.promo_code, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Looks up each required child in order and updates missingId before each lookup, so the
     * exception names the first one missing. For example, if the button is found but the list is
     * not, missingId ends as R.id.recyclerView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_promo_codes, container, false)
        var missingId = R.id.fabAddPromoCode
        val fabAddPromoCode = view.findViewById<FloatingActionButton>(R.id.fabAddPromoCode)
        if (fabAddPromoCode != null) {
            missingId = R.id.recyclerView
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            if (recyclerView != null) {
                missingId = R.id.txtEmpty
                val txtEmpty = view.findViewById<TextView>(R.id.txtEmpty)
                if (txtEmpty != null) {
                    // Assumes the layout root is a CoordinatorLayout; any other root throws
                    // ClassCastException.
                    val root = view as CoordinatorLayout
                    binding = FragmentPromoCodesBinding(root, fabAddPromoCode, recyclerView, txtEmpty)
                    return root
                }
            }
        }
        // A required child view is missing from the layout
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering before closing Realm and dismissing the dialog keeps later events from
        // touching either.
        EventBus.getDefault().unregister(this)
        progressDialog.dismiss()
        realmDB.close()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views; onEvent's safe call then skips the visibility
        // updates.
        binding = null
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread; it touches views and
     * toasts, so results must be posted on the main thread.
     */
    @Subscribe
    fun onEvent(event: PromoCodeResultEvent) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // Branches are tried in order. For example, statusCode 404 with error 2 reaches the
        // invalid-code toast. Status 404 with error 3, or a failed result with no error, falls
        // through to the generic server error.
        if (event.result != null && event.result.isSuccess) { // The promo code is added
            try {
                // The save runs asynchronously with no callbacks, and the list is updated below
                // without waiting for it.
                realmDB.executeTransactionAsync(PromoCodeTransaction(event.code, event.result, 1), null, null)
            } catch (e: Exception) {
                println(e)
            }
            // The item takes its code from the event and its value, currency, expiry and type from
            // the result.
            items.add(PromoCodeItem(event.code, event.result.value, event.result.currency, event.result.expiresAt, event.result.type))
            adapter?.notifyDataSetChanged()
        } else if (event.error != null && event.error.statusCode == 401 && event.error.error == 1) { // Unauthorized user
            (getString(R.string.error_user_unauthorized)).let {
                val toast = Toast.makeText(appCompatActivity, it, Toast.LENGTH_LONG).apply {
                    setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                }
                toast.show()
            }
            // Preferences are cleared before restarting, and CLEAR_TASK with NEW_TASK removes the
            // current task so Back cannot return here.
            AppPreferences.resetPreferences(appCompatActivity)
            val intent = Intent(appCompatActivity, DispatchActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            }
            appCompatActivity.startActivity(intent)
        } else if (event.error != null && event.error.statusCode == 404 && event.error.error == 1) { // User id not found
            (getString(R.string.error_user_id_not_found)).let {
                val toast = Toast.makeText(appCompatActivity, it, Toast.LENGTH_LONG).apply {
                    setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                }
                toast.show()
            }
            AppPreferences.resetPreferences(appCompatActivity)
            val intent = Intent(appCompatActivity, DispatchActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            }
            appCompatActivity.startActivity(intent)
        } else if (event.error != null && event.error.statusCode == 404 && event.error.error == 2) { // Invalid promo code
            (getString(R.string.error_invalid_promo_code)).let {
                val toast = Toast.makeText(appCompatActivity, it, Toast.LENGTH_LONG).apply {
                    setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                }
                toast.show()
            }
        } else if (event.error != null && event.error.error == -1) { // Fail to save data
            (getString(R.string.error_fail_to_save_data)).let {
                val toast = Toast.makeText(appCompatActivity, it, Toast.LENGTH_LONG).apply {
                    setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                }
                toast.show()
            }
        } else {
            (getString(R.string.error_server_error)).let {
                val toast = Toast.makeText(appCompatActivity, it, Toast.LENGTH_LONG).apply {
                    setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                }
                toast.show()
            }
        }
        // Runs after every branch, errors included, so the empty message and the list always match
        // the current item count.
        binding?.apply {
            if (items.isEmpty()) {
                txtEmpty.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                txtEmpty.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_promo_code_terms) { // Show the promo code terms
            val intent = Intent(Intent.ACTION_VIEW).apply {
                val currentLang = Locale.getDefault().language
                // Chooses the terms document from the device language: "mk" gets its own document,
                // and every other language gets the same one.
                if (TextUtils.equals(currentLang, "mk")) {
                    data = Uri.parse("http://docs.google.com/gview?embedded=true&url=http://www.rides.example/Terms/mk-MK/PromoCodeTermsEng.pdf")
                } else if (TextUtils.equals(currentLang, "en")) {
                    data = Uri.parse("http://docs.google.com/gview?embedded=true&url=http://www.rides.example/Terms/en-US/PromoCodeTermsEng.pdf")
                } else {
                    data = Uri.parse("http://docs.google.com/gview?embedded=true&url=http://www.rides.example/Terms/en-US/PromoCodeTermsEng.pdf")
                }
            }
            // ActivityNotFoundException means no installed app can open the link, so a short toast
            // is shown instead.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                (getString(R.string.error_browser_not_installed)).let {
                    val toast = Toast.makeText(appCompatActivity, it, Toast.LENGTH_SHORT).apply {
                        setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    }
                    toast.show()
                }
            }
            // Returning true marks the item as handled; any other item goes to the superclass.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built over the shared list each time the view is created, so rows added
        // while the view was gone still appear.
        adapter = PromoCodeAdapter(items, appCompatActivity)
        val layoutManager = LinearLayoutManager(activity)
        binding!!.apply {
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            val dividerItemDecoration = DividerItemDecoration(appCompatActivity, layoutManager.orientation)
            // The !! throws if the divider drawable cannot be loaded.
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(appCompatActivity, R.drawable.divider)!!)
            recyclerView.addItemDecoration(dividerItemDecoration)
            // Only the empty case is set here; when items exist, visibility is left as the
            // inflated layout defines it.
            if (items.isEmpty()) {
                txtEmpty.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
            // Clicks on the add button are handled by an OrderClickListener built from this
            // fragment and 4.
            fabAddPromoCode.setOnClickListener(OrderClickListener(this@PromoCodesFragment, 4))
        }
    }

    companion object {
        const val ZERO = 0
    }
}
