package com.belmerio.passenger.ui.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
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
class RidePreviewActivity : AppCompatActivity(), OnMapReadyCallback {

    companion object {
        const val UNSET = 0
        const val DEFAULT_VALUE = 0
    }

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
    @JvmField
    val promoCodesValues: MutableList<Number> = ArrayList()
    @JvmField
    var promoCode = ""
    @JvmField
    var promoCodeValue = 0F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddressBinding.inflate(layoutInflater)
        setContentView(binding.root)
        orderType = intent.getIntExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", OrderType.Taxi.value)
        startLocation = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_START_LOCATION")
        endLocation = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_END_LOCATION")
        startLocation?.let { startAddress = GeoUtils.getAddress(it, this) }
        endLocation?.let { endAddress = GeoUtils.getAddress(it, this) }
        binding.startAddressText.text = startAddress
        binding.endAddressText.text = endAddress

        promoCodes.add(getString(R.string.promo_code1))
        promoCodesValues.add(0F)
        binding.spinnerPromoCode.adapter = ArrayAdapter(this, R.layout.item_spinner, promoCodes)
        binding.spinnerPromoCode.onItemSelectedListener = PromoCodeSelectionListener(this)
        binding.rgOrderType.setOnCheckedChangeListener(RideOrderTypeListener(this))
        binding.startAddressText.setOnClickListener(ViewClickListener(this, 3))
        binding.endAddressText.setOnClickListener(ActionClickListener(this, 4))
        binding.btnSwap.setOnClickListener(RidePreviewClickListener(this, 0))
        binding.btnOrder.setOnClickListener(RidePreviewClickListener(this, 1))
        binding.etNote.setOnEditorActionListener(RidePreviewEditorActionListener(this))

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
    }

    fun submitOrder() {
        // Placing the order on the server is not done yet.
    }
}
