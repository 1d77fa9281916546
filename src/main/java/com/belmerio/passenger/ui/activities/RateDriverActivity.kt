package com.belmerio.passenger.ui.activities

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.listeners.ActionClickListener
import app.listeners.MultiActionClickListener
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import databinding.ActivityRateDriverBinding

/**
 * Rating and comment for the driver of an ended ride (extra EXTRA_ORDER_ID); also shares the app.
 */
class RateDriverActivity : AppCompatActivity() {

    lateinit var binding: ActivityRateDriverBinding
    lateinit var prefs: AppPreferences
    lateinit var progressDialog: Dialog
    var mOrderId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRateDriverBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPreferences(this)
        mOrderId = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0)
        progressDialog = AlertDialog.Builder(this)
            .setView(View.inflate(this, R.layout.dialog_progress, null))
            .setCancelable(false)
            .create()

        binding.btnSubmit.setOnClickListener(MultiActionClickListener(this, 5))
        binding.btnShare.setOnClickListener(ActionClickListener(this, 3))
    }
}
