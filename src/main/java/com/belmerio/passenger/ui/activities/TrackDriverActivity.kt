package com.belmerio.passenger.ui.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.databinding.TrackDriverBinding
import app.listeners.ArrivalCountdownTimer
import app.listeners.CancelCountdownTimer
import app.listeners.EventBusActivity
import app.listeners.LateArrivalCountdownTimer
import app.listeners.TrackDriverActionListener
import app.listeners.TrackDriverCallClickListener
import app.listeners.TrackDriverMessageClickListener
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.services.DriverTrackingService
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import entities.ActiveRide
import enums.OrderStatus
import events.DriverPositionEvent
import io.realm.Realm
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.GeoUtils

/**
 * Follows the driver of one order (extra EXTRA_ORDER_ID, stored as an ActiveRide): the driver's
 * position on the map, the arrival and waiting countdowns, and call, message and cancel actions.
 */
class TrackDriverActivity : EventBusActivity(), OnMapReadyCallback {

    companion object {
        const val UNSET = 0
        const val initialValue = 0
        const val INIT_MARKER = 0
        /** Seconds after the acceptance during which the ride can be cancelled. */
        const val CANCEL_SECONDS = 60
        /** Minutes the driver waits at the pick-up location. */
        const val WAITING_MINUTES = 5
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
    private val timers = ArrayList<CountDownTimer>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TrackDriverBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPreferences(this)
        progressDialog = AlertDialog.Builder(this)
            .setView(View.inflate(this, R.layout.dialog_progress, null))
            .setCancelable(false)
            .create()
        orderId = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0)
        realm = Realm.getDefaultInstance()
        order = GeoUtils.findActiveRide(realm, orderId)

        binding.btnCall.setOnClickListener(TrackDriverCallClickListener(this, 0))
        binding.btnMessage.setOnClickListener(TrackDriverMessageClickListener(this, 0))
        binding.cancelTimerText.setOnClickListener(TrackDriverActionListener(this, 0))
        startTimers()

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        DriverTrackingService.start(this)
    }

    override fun onDestroy() {
        timers.forEach { it.cancel() }
        stopService(Intent(this, DriverTrackingService::class.java))
        realm.close()
        super.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
    }

    /** Moves the driver's marker to the polled position. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DriverPositionEvent) {
        val position = event.result ?: return
        val map = map ?: return
        val latLng = LatLng(position.latitude, position.longitude)
        map.clear()
        map.addMarker(MarkerOptions().position(latLng).title(getString(R.string.driver)))
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
    }

    /**
     * Until the driver reaches the pick-up location the arrival countdown runs from the offer's ETA
     * and the ride can be cancelled for CANCEL_SECONDS; at the pick-up location the waiting
     * countdown runs.
     */
    private fun startTimers() {
        val ride = order ?: return
        when (ride.orderStatus) {
            OrderStatus.OfferAccepted.value, OrderStatus.DriverToPULL.value -> {
                timerTicks = ride.eta * 60
                val minutes = Ref.IntRef().apply { element = ride.eta }
                timers.add(ArrivalCountdownTimer(this, Ref.IntRef(), minutes, Ref.ObjectRef(), ride.eta * 60_000L + 1000))
                rideCancelable = true
                cancelSecondsLeft = CANCEL_SECONDS
                binding.cancelTimerText.text = getString(R.string.cancel_d, CANCEL_SECONDS)
                binding.cancelTimerText.visibility = View.VISIBLE
                timers.add(CancelCountdownTimer(this, CANCEL_SECONDS * 1000L))
            }
            OrderStatus.DriverOnPickUpLocation.value -> {
                lateSecondsLeft = WAITING_MINUTES * 60
                binding.lateInfoView.text = getString(R.string.driver_at_pick_up_location)
                binding.lateInfoView.visibility = View.VISIBLE
                binding.lateTimerText.visibility = View.VISIBLE
                val minutes = Ref.IntRef().apply { element = WAITING_MINUTES }
                timers.add(LateArrivalCountdownTimer(this, Ref.IntRef(), minutes, WAITING_MINUTES * 60_000L + 1000))
            }
        }
        timers.forEach { it.start() }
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

    /** The option dialog that hands its choice here is not in the tree yet (job M10). */
    fun confirmChoice(choice: Int) {
    }
}
