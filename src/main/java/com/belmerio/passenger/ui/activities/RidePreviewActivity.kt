/*
 * Previews a bidding ride between two points on a map and places the order. onCreate reads the
 * extras, fills the promo spinner, checks the radio button matching the order type and asks for
 * the route. The map and the sticky RouteEvent can arrive in either order, so onMapReady and the
 * route handler both redraw with whatever is known by then. submitOrder passes the current fields
 * to RideOrdering.placeOrder. The NewOrderResultEvent reply dismisses the returned dialog and
 * either opens PendingOffersActivity or shows the error.
 */
package com.belmerio.passenger.ui.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import app.events.NewOrderResultEvent
import app.listeners.EventBusActivity
import com.belmerio.passenger.data.network.model.RouteModel
import events.RouteEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.databinding.AddressBinding
import app.listeners.ActionClickListener
import app.listeners.PromoCodeSelectionListener
import app.listeners.RideOrderTypeListener
import app.listeners.RidePreviewClickListener
import app.listeners.RidePreviewEditorActionListener
import app.listeners.ViewClickListener
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.model.LocationModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import enums.OrderType
import utils.GeoUtils

/**
 * Preview of a bidding ride between two locations (extras EXTRA_START_LOCATION,
 * EXTRA_END_LOCATION, EXTRA_ORDER_TYPE): ride type, promo code and note before ordering.
 */
class RidePreviewActivity : EventBusActivity(), OnMapReadyCallback {

    lateinit var binding: AddressBinding
    @JvmField
    var map: GoogleMap? = null
    @JvmField
    var orderType = OrderType.Taxi.value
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
     * Null until a RouteEvent yields a route with a first leg; the order is placed with whatever
     * it holds then, possibly null.
     */
    private var route: RouteModel? = null
    /**
     * Is null when the last placeOrder sent nothing, so a later tap can try again.
     */
    private var progress: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddressBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The main map may hand on no type yet (0): a taxi is the default then.
        orderType = intent.getIntExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", 0).takeIf { it != 0 } ?: OrderType.Taxi.value
        startLocation = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_START_LOCATION")
        endLocation = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_END_LOCATION")
        startLocation?.let { startAddress = GeoUtils.getAddress(it, this) }
        endLocation?.let { endAddress = GeoUtils.getAddress(it, this) }
        binding.startAddressText.text = startAddress
        binding.endAddressText.text = endAddress

        promoCodes.add(getString(R.string.promo_code1))
        promoCodesValues.add(0F)
        // Appends the stored codes after the prompt; a code whose text is null is skipped along
        // with its value, which keeps both lists index-aligned.
        RideOrdering.loadPromoCodes(this, promoCodes, promoCodesValues)
        binding.spinnerPromoCode.adapter = ArrayAdapter(this, R.layout.item_spinner, promoCodes)
        binding.spinnerPromoCode.onItemSelectedListener = PromoCodeSelectionListener(this)
        // The check happens before the change listener is attached, so this first selection does
        // not reach RideOrderTypeListener. Any value not matched here, Taxi included, checks
        // rbTaxiBidding while orderType keeps its value.
        when (orderType) {
            OrderType.Asap.value -> binding.rgOrderType.check(R.id.rbAsap)
            OrderType.Share.value -> binding.rgOrderType.check(R.id.rbShareBidding)
            OrderType.Private.value -> binding.rgOrderType.check(R.id.rbPrivateByKm)
            else -> binding.rgOrderType.check(R.id.rbTaxiBidding)
        }
        binding.rgOrderType.setOnCheckedChangeListener(RideOrderTypeListener(this))
        binding.startAddressText.setOnClickListener(ViewClickListener(this, 3))
        binding.endAddressText.setOnClickListener(ActionClickListener(this, 4))
        binding.btnSwap.setOnClickListener(RidePreviewClickListener(this, 0))
        binding.btnOrder.setOnClickListener(RidePreviewClickListener(this, 1))
        binding.etNote.setOnEditorActionListener(RidePreviewEditorActionListener(this))

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        // Posts a request only when both points are set; otherwise no route is asked for.
        RideOrdering.requestRoute(startLocation, endLocation)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // The route can still be null here if the RouteEvent has not come yet; the handler redraws
        // when it does.
        RideOrdering.draw(this, map, startLocation, endLocation, route)
    }

    /** The route between the two points (sticky reply to the route request). */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: RouteEvent) {
        // routeOf gives null when the event has no route or no leg; the redraw then shows only the
        // markers.
        route = RideOrdering.routeOf(event)
        // Before onMapReady the map is null and draw returns at once; onMapReady draws later with
        // this route.
        RideOrdering.draw(this, map, startLocation, endLocation, route)
    }

    /** Sends the bidding order with the chosen type, promo code and note. */
    fun submitOrder() {
        // Ignores a second tap while the previous order's dialog is still showing.
        if (progress?.isShowing == true) return
        // Returns null, after a toast, when a point is missing or there is no network.
        progress = RideOrdering.placeOrder(
            this, startLocation, endLocation, promoCode, promoCodeValue, orderType, binding.etNote.text.toString(), route
        )
    }

    /** The order was placed: the offers screen opens; or its error shows. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewOrderResultEvent) {
        // Dismissed first, because onOrderPlaced either finishes this activity or shows an error
        // dialog over it.
        progress?.dismiss()
        RideOrdering.onOrderPlaced(this, event, PendingOffersActivity::class.java, route)
    }
}
