/*
 * Lists active orders in a dialog and routes a tapped order. Tapping the tracked order, or an
 * order with id 0, closes the dialog; tapping any other order opens TrackDriverActivity for it.
 * onCreateDialog loads the orders from the default Realm through GeoUtils.loadOrders and then
 * closes the Realm. It then hands the list, this fragment as the ItemActionListener and the
 * tracked id to ActiveOrdersAdapter.
 */
package app.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ActiveOrdersAdapter
import app.callbacks.ItemActionListener
import enums.OrderType
import app.order.model.OrderHistoryItem
import entities.ActiveRide
import utils.GeoUtils
import com.belmerio.passenger.R
import com.belmerio.passenger.ui.MyApplication
import com.belmerio.passenger.ui.activities.TrackDriverActivity
import io.realm.Realm

class ActiveOrdersDialogFragment : DialogFragment(), ItemActionListener {

    lateinit var appCompatActivity: AppCompatActivity
    lateinit var realm: Realm
    /**
     * Id of the order passed in the arguments, or 0 when there is none; onOrderSelected compares
     * against it to recognise a tap on the current order.
     */
    var selectedOrderId: Long = 0L
    val orderRepository = GeoUtils()

    var orders = ArrayList<OrderHistoryItem>()

    override fun onOrderSelected(orderHistoryItem: OrderHistoryItem) {
        if(orderHistoryItem.orderId == selectedOrderId) {
            dialog?.dismiss()
        } else if(orderHistoryItem.orderId != 0L) {
            // Sent as the old-order extra; it is true only when the order type equals
            // OrderType.Taxi.value.
            val oldOrder = orderHistoryItem.orderType == OrderType.Taxi.value
            val detailsIntent = Intent(appCompatActivity, TrackDriverActivity::class.java)
            detailsIntent.putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderHistoryItem.orderId)
            detailsIntent.putExtra("com.belmerio.passenger.EXTRA_OLD_ORDER", oldOrder)
            startActivity(detailsIntent)
        } else {
            dialog?.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var orderItem: ActiveRide? = null
        if (arguments != null) {
            orderItem = this.requireArguments().getParcelable<ActiveRide>("com.belmerio.passenger.EXTRA_ORDER_ITEM")
        }

        appCompatActivity = (activity as AppCompatActivity)
        // getDefaultInstance throws IllegalStateException when no default configuration exists
        // yet; the app's Realm is then initialised and the call retried once, and a second failure
        // propagates.
        realm = try {
            Realm.getDefaultInstance()
        } catch (exception: IllegalStateException) {
            MyApplication.initRealm(appCompatActivity)
            Realm.getDefaultInstance()
        }

        orders = orderRepository.loadOrders(realm)
        // The Realm is closed straight after loading, so the adapter works only with the returned
        // list.
        realm.close()

        if(orderItem == null) {
            selectedOrderId = 0L
        } else {
            selectedOrderId = orderItem.orderId
        }

        val dialogView = View.inflate(appCompatActivity, R.layout.dialog_active_orders, null)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerViewActiveOrders)

        recyclerView.adapter = ActiveOrdersAdapter(orders, appCompatActivity, this@ActiveOrdersDialogFragment, orderItem?.orderId ?: 0L)
        recyclerView.layoutManager = LinearLayoutManager(appCompatActivity, LinearLayoutManager.VERTICAL, false)

        val builder = AlertDialog.Builder(appCompatActivity)
        builder.setView(dialogView)
        builder.setTitle(getString(R.string.active_orders_title))

        return builder.create()
    }
}
