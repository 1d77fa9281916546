package com.belmerio.passenger.ui.activities

import android.os.Bundle
import android.widget.ArrayAdapter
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

    companion object {
        const val INIT_MARKER = 0
        const val DEFAULT_VALUE = 0
    }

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
    @JvmField
    val promoCodesValues: MutableList<Number> = ArrayList()
    @JvmField
    var promoCode = ""
    @JvmField
    var promoCodeValue = 0F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRidePreviewByKmBinding.inflate(layoutInflater)
        setContentView(binding.root)
        orderType = intent.getIntExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", OrderType.TaxiByKm.value)
        startLocation = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_START_LOCATION")
        endLocation = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_END_LOCATION")
        startLocation?.let { startAddress = GeoUtils.getAddress(it, this) }
        endLocation?.let { endAddress = GeoUtils.getAddress(it, this) }
        binding.startAddressText.text = startAddress
        binding.endAddressText.text = endAddress

        promoCodes.add(getString(R.string.promo_code1))
        promoCodesValues.add(0F)
        binding.spinnerPromoCode.adapter = ArrayAdapter(this, R.layout.item_spinner, promoCodes)
        binding.spinnerPromoCode.onItemSelectedListener = PromoCodeSelectionListener2(this)
        binding.rgOrderType.setOnCheckedChangeListener(RadioSelectionListener(this, 0))
        binding.endAddressText.setOnClickListener(ViewClickListener(this, 4))
        binding.btnEditAddresses.setOnClickListener(OrderClickListener(this, 2))
        binding.btnSwap.setOnClickListener(RidePreviewClickListener2(this, 0))
        binding.btnConfirm.setOnClickListener(RidePreviewClickListener2(this, 1))
        binding.etNote.setOnEditorActionListener(EditorActionHandler(this, 2))

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
    }

    /** The estimated price of the route, posted sticky once the route is known. */
    @Subscribe(sticky = true)
    fun onEvent(event: RouteEvent) {
        binding.txtPrice.text = getString(R.string.f_s, event.price, event.currency ?: "")
    }

    fun confirmRide() {
        submitOrder()
    }

    fun submitOrder() {
        // Placing the order on the server is not done yet.
    }
}
