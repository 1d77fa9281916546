package com.belmerio.passenger.ui.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.databinding.TrackDriverBinding
import app.dialogs.ActiveOrdersDialogFragment
import app.dialogs.OrderInfoDialog
import app.listeners.ArrivalCountdownTimer
import app.listeners.CancelCountdownTimer
import app.listeners.EventBusActivity
import app.listeners.LateArrivalCountdownTimer
import app.listeners.TrackDriverActionListener
import app.listeners.TrackDriverCallClickListener
import app.listeners.TrackDriverMessageClickListener
import app.order.model.OfferItem
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.services.DriverTrackingService
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import entities.ActiveRide
import enums.OrderStatus
import enums.OrderType
import events.CancelOrderEvent
import events.DriverPositionEvent
import events.OrderStatusEvent
import io.realm.Realm
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.GeoUtils

/**
 * Follows the driver of one order (extra EXTRA_ORDER_ID, stored as an ActiveRide): the driver's
 * position on the map, the arrival and waiting countdowns, and call, message and cancel actions;
 * the menu shows the order's details and the other active orders. A status change of the order
 * updates the countdowns; the ride's end opens the rating, a cancellation closes the screen.
 */
class TrackDriverActivity : EventBusActivity(), OnMapReadyCallback {

    companion object {
        /** Seconds after the acceptance during which the ride can be cancelled (no figure in the code: a choice). */
        const val CANCEL_SECONDS = 60
        /** Minutes the driver waits at the pick-up location (the countdown shows one digit of minutes). */
        const val WAITING_MINUTES = 5

        private const val COMING = 1
        private const val AT_PICK_UP = 2
        private const val OTHER = 3
    }

    lateinit var binding: TrackDriverBinding
    lateinit var prefs: AppPreferences
    lateinit var progressDialog: Dialog
    @JvmField
    var orderId = 0L
    @JvmField
    var order: ActiveRide? = null
    @JvmField
    var timerTicks = 0
    @JvmField
    var cancelSecondsLeft = 0
    @JvmField
    var lateSecondsLeft = 0
    @JvmField
    var rideCancelable = false

    private lateinit var realm: Realm
    private var map: GoogleMap? = null
    private var driverMarker: Marker? = null
    private val timers = ArrayList<CountDownTimer>()
    private var phase = 0
    /** When the order took its current status (the notification's time when it opened this screen). */
    private var statusSince = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TrackDriverBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPreferences(this)
        progressDialog = AlertDialog.Builder(this)
            .setView(View.inflate(this, R.layout.dialog_progress, null))
            .setCancelable(false)
            .create()
        realm = GeoUtils.getRealm(this)

        binding.btnCall.setOnClickListener(TrackDriverCallClickListener(this, 0))
        binding.btnMessage.setOnClickListener(TrackDriverMessageClickListener(this, 0))
        binding.cancelTimerText.setOnClickListener(TrackDriverActionListener(this, 0))
        load(intent)

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    /** The driver's position is polled while the screen is in sight. */
    override fun onStart() {
        super.onStart()
        DriverTrackingService.start(this)
    }

    override fun onStop() {
        stopService(Intent(this, DriverTrackingService::class.java))
        super.onStop()
    }

    /** A status notification tapped while this screen shows (single top): its order and status time. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        load(intent)
    }

    private fun load(intent: Intent) {
        orderId = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0)
        statusSince = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_STATUS_CHANGE_DATE_TIME", System.currentTimeMillis())
        order = GeoUtils.findActiveRide(realm, orderId)
        phase = 0
        stopTimers()
        order?.let { showStatus(it.orderStatus) }
    }

    override fun onDestroy() {
        stopTimers()
        realm.close()
        super.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        order?.let { map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.startLatitude, it.startLongitude), 15f)) }
    }

    /** Moves the driver's marker to the polled position of this order's driver. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DriverPositionEvent) {
        val position = event.result ?: return
        val map = map ?: return
        if (position.orderId != orderId) return
        val latLng = LatLng(position.latitude, position.longitude)
        driverMarker?.setPosition(latLng)
            ?: run { driverMarker = map.addMarker(MarkerOptions().position(latLng).title(getString(R.string.driver))) }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
    }

    /** The order's new status (a push, or the order refreshed from the server). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderStatusEvent) {
        if (event.orderId != orderId) return
        when (event.status) {
            OrderStatus.RideEnded.value -> {
                startActivity(Intent(this, RateDriverActivity::class.java).putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId))
                finish()
            }
            OrderStatus.CanceledByDriver.value, OrderStatus.CanceledByStore.value,
            OrderStatus.CanceledByPassenger.value, OrderStatus.PassengerNoShow.value -> {
                val message = when (event.status) {
                    OrderStatus.CanceledByDriver.value -> R.string.order_canceled_by_driver
                    OrderStatus.PassengerNoShow.value -> R.string.passenger_no_show
                    else -> R.string.order_canceled
                }
                Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show()
                finish()
            }
            else -> {
                statusSince = System.currentTimeMillis()
                showStatus(event.status)
            }
        }
    }

    /** The server's answer to the cancel (DialogClickListener 2). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CancelOrderEvent) {
        if (event.orderId != orderId) return
        if (progressDialog.isShowing) progressDialog.dismiss()
        if (event.result?.isSuccess == true) {
            GeoUtils.updateOrderStatus(this, OrderStatus.CanceledByPassenger.value, orderId)
            Toast.makeText(this, getString(R.string.order_canceled), Toast.LENGTH_LONG).show()
            finish()
        } else {
            showOrderReplyError(event.result, R.string.error_fail_to_cancel_order)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.track_driver, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val args = Bundle()
        when (item.itemId) {
            R.id.action_order_info -> OrderInfoDialog().apply {
                order?.let { args.putParcelable("com.belmerio.passenger.EXTRA_ACTIVE_RIDE", it) }
                arguments = args
            }.show(supportFragmentManager, "order_info")
            R.id.action_active_orders -> ActiveOrdersDialogFragment().apply {
                order?.let { args.putParcelable("com.belmerio.passenger.EXTRA_ORDER_ITEM", it) }
                arguments = args
            }.show(supportFragmentManager, "active_orders")
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * While the driver comes to the pick-up location the arrival countdown runs from the offer's
     * ETA and the ride can be cancelled for CANCEL_SECONDS after the acceptance; at the pick-up
     * location the driver's waiting time counts down (not for a delivery, whose driver is at the
     * store). The countdowns count from [statusSince]; a status of the same phase keeps them.
     */
    private fun showStatus(status: Int) {
        val next = when (status) {
            OrderStatus.OfferAccepted.value, OrderStatus.DriverToPULL.value -> COMING
            OrderStatus.DriverOnPickUpLocation.value -> AT_PICK_UP
            else -> OTHER
        }
        if (next == phase) return
        phase = next
        stopTimers()
        binding.cancelTimerText.visibility = View.GONE
        binding.lateInfoView.visibility = View.GONE
        binding.lateTimerText.visibility = View.GONE
        binding.arrivalText.text = ""
        val elapsed = ((System.currentTimeMillis() - statusSince) / 1000).toInt().coerceAtLeast(0)
        val delivery = order?.orderType == OrderType.Delivery.value
        when (next) {
            COMING -> {
                val eta = intent.getParcelableExtra<OfferItem>("com.belmerio.passenger.EXTRA_ACCEPTED_OFFER")?.etaMinutes ?: order?.eta ?: 0
                val arrival = eta * 60 - elapsed
                timerTicks = arrival
                if (arrival > 0) {
                    val seconds = Ref.IntRef().apply { element = arrival % 60 }
                    val minutes = Ref.IntRef().apply { element = arrival / 60 }
                    timers.add(ArrivalCountdownTimer(this, seconds, minutes, Ref.ObjectRef(), arrival * 1000L + 1000))
                } else {
                    binding.arrivalText.text = getString(R.string.your_driver_is_late)
                }
                cancelSecondsLeft = CANCEL_SECONDS - elapsed
                rideCancelable = cancelSecondsLeft > 0
                if (rideCancelable) {
                    binding.cancelTimerText.text = getString(R.string.cancel_d, cancelSecondsLeft)
                    binding.cancelTimerText.visibility = View.VISIBLE
                    timers.add(CancelCountdownTimer(this, cancelSecondsLeft * 1000L))
                }
            }
            AT_PICK_UP -> {
                rideCancelable = false
                binding.lateInfoView.visibility = View.VISIBLE
                if (delivery) {
                    binding.lateInfoView.text = getString(R.string.driver_at_pick_up_location_delivery)
                } else {
                    lateSecondsLeft = WAITING_MINUTES * 60 - elapsed
                    if (lateSecondsLeft > 0) {
                        binding.lateInfoView.text = getString(R.string.driver_at_pick_up_location)
                        binding.lateTimerText.visibility = View.VISIBLE
                        val seconds = Ref.IntRef().apply { element = lateSecondsLeft % 60 }
                        val minutes = Ref.IntRef().apply { element = lateSecondsLeft / 60 }
                        timers.add(LateArrivalCountdownTimer(this, seconds, minutes, lateSecondsLeft * 1000L + 1000))
                    } else {
                        binding.lateInfoView.text = getString(R.string.inform_driver_you_are_late)
                    }
                }
            }
            else -> {
                rideCancelable = false
                binding.arrivalText.text = when (status) {
                    OrderStatus.RideStarted.value -> getString(R.string.ride_started)
                    OrderStatus.DriverArrivedOnClientLocation.value -> getString(R.string.driver_arrive_on_location)
                    OrderStatus.Pending.value, OrderStatus.OrderPreparing.value -> getString(R.string.order_preparing)
                    else -> ""
                }
            }
        }
        timers.forEach { it.start() }
    }

    private fun stopTimers() {
        timers.forEach { it.cancel() }
        timers.clear()
    }

    /** The cancel window has passed: the ride can no longer be cancelled. */
    fun onCancelTimeout() {
        rideCancelable = false
        binding.cancelTimerText.visibility = View.GONE
    }

    /** Opens the chat of this order with the driver or the store (a UserType value). */
    fun openChat(userType: Int) {
        startActivity(Intent(this, MessagesActivity::class.java).apply {
            putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId)
            putExtra("com.belmerio.passenger.EXTRA_USER_TYPE", userType)
        })
    }

    /**
     * Choice [choice] of an option dialog on this screen (TrackDriverConfirmListener). No dialog of
     * the code builds that listener, so no option is known and nothing is done.
     */
    fun confirmChoice(choice: Int) {
    }
}
