/*
 * Previews a ride charged by km, showing its price, and asks the passenger to confirm before
 * placing the order. onCreate reads the extras, keeps only the by-km order types, fills the promo
 * spinner and asks for the route. onMapReady and the sticky RouteEvent handler each redraw the map
 * with whatever is known so far; the handler also sets the price text. confirmRide shows that
 * price in a dialog and calls submitOrder, which places the order through RideOrdering. The reply
 * dismisses the progress dialog and opens PendingOfferByKmActivity with the route, or shows the
 * error.
 */
package com.belmerio.passenger.ui.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import app.events.NewOrderResultEvent
import app.listeners.DialogCancelListener3
import com.belmerio.passenger.data.network.model.RouteModel
import org.greenrobot.eventbus.ThreadMode
import app.listeners.EditorActionHandler
import app.listeners.EventBusActivity
import app.listeners.OrderClickListener
import app.listeners.PromoCodeSelectionListener2
import app.listeners.RadioSelectionListener
import app.listeners.RidePreviewClickListener2
import app.listeners.ViewClickListener
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.model.LocationModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import databinding.ActivityRidePreviewByKmBinding
import enums.OrderType
import events.RouteEvent
import org.greenrobot.eventbus.Subscribe
import utils.GeoUtils

/**
 * Preview of a ride charged by km between two locations (extras EXTRA_START_LOCATION,
 * EXTRA_END_LOCATION, EXTRA_ORDER_TYPE): its price, ride type, promo code and note before
 * confirming.
 */
class RidePreviewByKmActivity : EventBusActivity(), OnMapReadyCallback {

    lateinit var binding: ActivityRidePreviewByKmBinding
    @JvmField
    var map: GoogleMap? = null
    @JvmField
    var orderType = OrderType.TaxiByKm.value
    @JvmField
    var startLocation: LocationModel? = null
    @JvmField
    var endLocation: LocationModel? = null
    @JvmField
    var startAddress = ""
    @JvmField
    var endAddress = ""
    /** Codes offered by the promo spinner; entry 0 is the "no code" prompt. */
    @JvmField
    val promoCodes: MutableList<String> = ArrayList()
    /**
     * Holds the discount for the code at the same index in promoCodes; entry 0 is 0F for the
     * prompt.
     */
    @JvmField
    val promoCodesValues: MutableList<Number> = ArrayList()
    @JvmField
    var promoCode = ""
    /**
     * Sent with the order as it stands when submitOrder runs, together with promoCode; stays 0F
     * until changed.
     */
    @JvmField
    var promoCodeValue = 0F
    /**
     * Null until a RouteEvent yields a route with a first leg; without it the waiting screen gets
     * no route item.
     */
    private var route: RouteModel? = null
    /**
     * Is null when the last placeOrder sent nothing, so a later confirmation can try again.
     */
    private var progress: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRidePreviewByKmBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The main map may hand on no type, or a bidding one: a taxi by km is the default then.
        orderType = intent.getIntExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", 0)
            .takeIf { it == OrderType.Private.value || it == OrderType.ShareByKm.value } ?: OrderType.TaxiByKm.value
        startLocation = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_START_LOCATION")
        endLocation = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_END_LOCATION")
        startLocation?.let { startAddress = GeoUtils.getAddress(it, this) }
        endLocation?.let { endAddress = GeoUtils.getAddress(it, this) }
        binding.startAddressText.text = startAddress
        binding.endAddressText.text = endAddress

        promoCodes.add(getString(R.string.promo_code1))
        promoCodesValues.add(0F)
        // Appends the stored codes; a code with null text is skipped along with its value, which
        // keeps both lists aligned.
        RideOrdering.loadPromoCodes(this, promoCodes, promoCodesValues)
        binding.spinnerPromoCode.adapter = ArrayAdapter(this, R.layout.item_spinner, promoCodes)
        binding.spinnerPromoCode.onItemSelectedListener = PromoCodeSelectionListener2(this)
        // For example, an extra holding Share fails the filter above and becomes TaxiByKm, so
        // rbTaxi is checked. The change listener is attached only afterwards, so this first
        // selection does not reach it.
        binding.rgOrderType.check(when (orderType) {
            OrderType.Private.value -> R.id.rbPrivate
            OrderType.ShareByKm.value -> R.id.rbShare
            else -> R.id.rbTaxi
        })
        binding.rgOrderType.setOnCheckedChangeListener(RadioSelectionListener(this, 0))
        binding.endAddressText.setOnClickListener(ViewClickListener(this, 4))
        binding.btnEditAddresses.setOnClickListener(OrderClickListener(this, 2))
        binding.btnSwap.setOnClickListener(RidePreviewClickListener2(this, 0))
        binding.btnConfirm.setOnClickListener(RidePreviewClickListener2(this, 1))
        binding.etNote.setOnEditorActionListener(EditorActionHandler(this, 2))

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        // Posts a request only when both points are set.
        RideOrdering.requestRoute(startLocation, endLocation)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        RideOrdering.draw(this, map, startLocation, endLocation, route)
    }

    /** The route and its estimated price, posted sticky once the route is known. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: RouteEvent) {
        route = RideOrdering.routeOf(event)
        // Is empty when routeOf found no route; otherwise f_s formats the event's price with its
        // currency, or with an empty string when the currency is null.
        binding.txtPrice.text = if (route == null) "" else getString(R.string.f_s, event.price, event.currency ?: "")
        RideOrdering.draw(this, map, startLocation, endLocation, route)
    }

    /** Asks to confirm the ride at its price before ordering it. */
    fun confirmRide() {
        // With a point missing no dialog is shown; submitOrder goes straight to placeOrder, whose
        // toast asks for the locations.
        if (startLocation == null || endLocation == null) {
            submitOrder()
            return
        }
        // The message shows the price text, or the end address while no price is known.
        AlertDialog.Builder(this)
            .setTitle(R.string.confirm)
            .setMessage(getString(R.string.confirm_ride_message, binding.txtPrice.text.ifEmpty { endAddress }))
            .setPositiveButton(R.string.ok) { _, _ -> submitOrder() }
            .setNegativeButton(R.string.cancel, DialogCancelListener3.ridePreview)
            .show()
    }

    /** Sends the by-km order with the chosen type, promo code and note. */
    fun submitOrder() {
        // Ignores a second confirmation while the previous order's dialog is still showing.
        if (progress?.isShowing == true) return
        // Returns null, after a toast, when a point is missing or there is no network.
        progress = RideOrdering.placeOrder(
            this, startLocation, endLocation, promoCode, promoCodeValue, orderType, binding.etNote.text.toString(), route
        )
    }

    /** The order was placed: the by-km waiting screen opens with its route; or its error shows. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewOrderResultEvent) {
        // Dismissed first, because onOrderPlaced either finishes this activity or shows an error
        // dialog over it.
        progress?.dismiss()
        RideOrdering.onOrderPlaced(this, event, PendingOfferByKmActivity::class.java, route)
    }
}
