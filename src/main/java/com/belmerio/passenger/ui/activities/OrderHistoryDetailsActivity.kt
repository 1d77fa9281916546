/*
 * Fills the ride details layout from one parcelled history item. A missing address or driver gets
 * a placeholder string, and the price is formatted by currency; the other extras are not read
 * here.
 */
package com.belmerio.passenger.ui.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.enums.Currency
import app.order.model.OrderHistoryItem
import com.belmerio.passenger.R
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt
import utils.GeoUtils

/**
 * Shows one ride of the history (extra EXTRA_RIDE_DATA). The list position and the ids of the rows
 * under the section titles (EXTRA_SELECTED_ITEM_IN_LIST, EXTRA_ID_ITEM_SHOW_RECENT_RIDES_TITLE,
 * EXTRA_ID_ITEM_SHOW_FULL_HISTORY_TITLE) travel with it.
 */
class OrderHistoryDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_history_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without the ride, the views keep their inflated contents.
        val ride = intent.getParcelableExtra<OrderHistoryItem>("com.belmerio.passenger.EXTRA_RIDE_DATA") ?: return
        // GeoUtils resolves the type's display name from the stored order type.
        findViewById<TextView>(R.id.txtRideType)!!.text = GeoUtils.getOrderTypeName(ride.orderType, this)
        findViewById<TextView>(R.id.txtDate)!!.text =
            SimpleDateFormat(getString(R.string.date_format), Locale.getDefault()).format(ride.datetime)
        findViewById<TextView>(R.id.txtFromLocation)!!.text = ride.fromAddress ?: getString(R.string.unknown_address)
        findViewById<TextView>(R.id.txtToLocation)!!.text = ride.toAddress ?: getString(R.string.unknown_address)
        findViewById<TextView>(R.id.txtDriver)!!.text = ride.driverName ?: getString(R.string.unknown_driver)
        // Euro prices keep their fraction through the f_s format. Any other currency is rounded to
        // a whole number first, so 12.5 shows as 13 and 12.4 as 12.
        findViewById<TextView>(R.id.txtPrice)!!.text = if (ride.currency == Currency.EURO.value) {
            getString(R.string.f_s, ride.price, ride.currency)
        } else {
            getString(R.string.d_s, ride.price.roundToInt(), ride.currency)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
