package com.belmerio.passenger.ui.activities

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.OfferAdapter
import app.dialogs.AcceptOfferDialogFragment
import app.listeners.DialogActionListener
import app.listeners.DialogCancelListener
import app.listeners.OfferListener
import app.listeners.ViewClickListener
import app.order.model.OfferItem
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import databinding.ActivityPendingOffersBinding
import enums.OrderType

/**
 * Drivers' offers for a bidding order (extra EXTRA_ORDER_ID), waited for with a countdown; an
 * offer is accepted through AcceptOfferDialogFragment, or the order is cancelled.
 */
class PendingOffersActivity : AppCompatActivity(), OfferListener,
    AcceptOfferDialogFragment.AcceptOfferListener {

    companion object {
        const val UNSET = 0
        const val DEFAULT_VALUE = 0
    }

    lateinit var binding: ActivityPendingOffersBinding
    lateinit var prefs: AppPreferences
    lateinit var progressDialog: Dialog
    @JvmField
    var orderId = 0L
    @JvmField
    val offers: MutableList<OfferItem> = ArrayList()
    /** Resends made since the last manual retry. */
    @JvmField
    var resendCount = 0
    @JvmField
    var countdownTimer: CountDownTimer? = null
    @JvmField
    var countdownMillis = 30_000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPendingOffersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPreferences(this)
        orderId = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0)
        progressDialog = AlertDialog.Builder(this)
            .setView(View.inflate(this, R.layout.dialog_progress, null))
            .setCancelable(false)
            .create()

        val orderType = intent.getIntExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", OrderType.Taxi.value)
        binding.offersList.layoutManager = LinearLayoutManager(this)
        binding.offersList.adapter = OfferAdapter(offers, this, orderType, this)
        binding.retryButton.setOnClickListener(ViewClickListener(this, 2))
        binding.btnCancelOrder.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.cancel_order)
                .setMessage(R.string.cancel_order_message)
                .setPositiveButton(R.string.ok, DialogActionListener(this, 1))
                .setNegativeButton(R.string.cancel, DialogCancelListener.CANCEL_PENDING_OFFERS)
                .show()
        }
    }

    override fun onDestroy() {
        countdownTimer?.cancel()
        super.onDestroy()
    }

    /** Shows the offer for acceptance. */
    override fun onOfferClicked(offerItem: OfferItem) {
        val dialog = AcceptOfferDialogFragment()
        dialog.arguments = Bundle().apply { putParcelable("com.belmerio.passenger.EXTRA_OFFER", offerItem) }
        dialog.show(supportFragmentManager, "tag_accept_offer")
    }

    override fun onOfferAccepted(offerItem: OfferItem) {
        // Accepting the offer on the server is not done yet.
    }
}
