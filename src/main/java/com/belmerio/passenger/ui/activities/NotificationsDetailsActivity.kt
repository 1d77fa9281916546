/*
 * Fills the details layout from one parcelled item: its title, its message and its date, formatted
 * with the app's date pattern. The up arrow just finishes.
 */
package com.belmerio.passenger.ui.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.order.model.ItemCategory
import com.belmerio.passenger.R
import java.text.SimpleDateFormat
import java.util.Locale

/** Shows one notification (extra EXTRA_NOTIFICATION_ITEM) in full. */
class NotificationsDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without the extra, the screen stays as inflated and no error is shown.
        val item = intent.getParcelableExtra<ItemCategory>("com.belmerio.passenger.EXTRA_NOTIFICATION_ITEM") ?: return
        findViewById<TextView>(R.id.txtTitle)!!.text = item.title
        findViewById<TextView>(R.id.txtMessage)!!.text = item.message
        // The pattern comes from resources, and the default locale names the months and days.
        findViewById<TextView>(R.id.txtDate)!!.text =
            SimpleDateFormat(getString(R.string.date_format), Locale.getDefault()).format(item.datetime)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
