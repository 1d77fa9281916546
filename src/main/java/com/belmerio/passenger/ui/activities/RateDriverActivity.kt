/*
 * Lets the passenger rate the driver of a finished order. onCreate reads the order id, builds a
 * progress dialog and wires the submit and share buttons to their listeners. The RateDriverEvent
 * reply arrives on the main thread. It hides the dialog, then either closes the screen or hands
 * the failure to showOrderReplyError.
 */
package com.belmerio.passenger.ui.activities

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.Toast
import app.listeners.ActionClickListener
import app.listeners.EventBusActivity
import app.listeners.MultiActionClickListener
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import databinding.ActivityRateDriverBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import v2.RateDriverEvent

/**
 * Rating and comment for the driver of an ended ride (extra EXTRA_ORDER_ID); also shares the app.
 * The screen closes once the server has the rating.
 */
class RateDriverActivity : EventBusActivity() {

    lateinit var binding: ActivityRateDriverBinding
    lateinit var prefs: AppPreferences
    lateinit var progressDialog: Dialog
    /**
     * Is 0 when the intent has no EXTRA_ORDER_ID.
     */
    var mOrderId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRateDriverBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPreferences(this)
        mOrderId = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0)
        // The back key and outside touches cannot dismiss this dialog; onEvent dismisses it once
        // the reply comes.
        progressDialog = AlertDialog.Builder(this)
            .setView(View.inflate(this, R.layout.dialog_progress, null))
            .setCancelable(false)
            .create()

        binding.btnSubmit.setOnClickListener(MultiActionClickListener(this, 5))
        binding.btnShare.setOnClickListener(ActionClickListener(this, 3))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RateDriverEvent) {
        if (progressDialog.isShowing) progressDialog.dismiss()
        // A null result counts as a failure too; showOrderReplyError then receives null and shows
        // error_server_error.
        if (event.result?.isSuccess == true) {
            Toast.makeText(this, getString(R.string.rating_sent), Toast.LENGTH_LONG).show()
            finish()
        } else {
            showOrderReplyError(event.result, R.string.error_server_error)
        }
    }
}
