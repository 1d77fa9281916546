/*
 * Runs the wait for offers on one bidding order. onCreate settles the order id, asks for the
 * current offers and any offer a notification named, and starts the countdown. The answers arrive
 * as EventBus events that rebuild or patch the shared offers list. Accepting goes through a
 * progress dialog and the acceptedOffer field, which the answer must match before the offer is
 * written onto the stored ride and tracking starts. Cancelling goes through a dialog whose choice
 * is kept in cancelBlocked for the CancelOrderEvent handler, and each way back to the main screen
 * cancels the timer.
 */
package com.belmerio.passenger.ui.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.OfferAdapter
import app.dialogs.AcceptOfferDialogFragment
import app.listeners.DialogActionListener
import app.listeners.DialogCancelListener
import app.listeners.DialogCancelListener2
import app.listeners.DialogClickListener
import app.listeners.EventBusActivity
import app.listeners.OfferListener
import app.listeners.PendingOffersCountdownTimer
import app.listeners.ViewClickListener
import app.order.model.OfferItem
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.model.LocationModel
import com.belmerio.passenger.data.network.request.body.AcceptOfferBody
import com.belmerio.passenger.data.network.request.body.ResendOrderBody
import com.belmerio.passenger.data.network.results.BaseResults
import databinding.ActivityPendingOffersBinding
import entities.ActiveRide
import enums.OrderStatus
import enums.OrderType
import events.CancelOrderEvent
import events.OffersEvent
import events.RefreshOffersEvent
import events.ResendOrderEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import requests.ActionRequest
import utils.GeoUtils
import v2.AcceptOfferEvent
import v2.GetOfferEvent
import v2.GetOfferResultEvent
import java.util.concurrent.TimeUnit

/**
 * Drivers' offers for a bidding order (extra EXTRA_ORDER_ID, else the pending ride stored), waited
 * for with a countdown that resends the order up to three times; an offer is accepted through
 * AcceptOfferDialogFragment and opens tracking, or the order is cancelled.
 */
class PendingOffersActivity : EventBusActivity(), OfferListener,
    AcceptOfferDialogFragment.AcceptOfferListener {

    lateinit var binding: ActivityPendingOffersBinding
    lateinit var prefs: AppPreferences
    lateinit var progressDialog: Dialog
    /**
     * Stays 0 when neither the intent nor a waiting stored ride gives an id.
     */
    @JvmField
    var orderId = 0L
    /**
     * Handed to OfferAdapter at creation; it is changed in place here, and each change is followed
     * by a notifyDataSetChanged call.
     */
    @JvmField
    val offers: MutableList<OfferItem> = ArrayList()
    /** Resends made since the last manual retry. */
    @JvmField
    var resendCount = 0
    /**
     * Cancelled on destroy, on an accepted offer and on every return to the main screen.
     */
    @JvmField
    var countdownTimer: CountDownTimer? = null
    /**
     * Read once, when the timer is built in onCreate.
     */
    @JvmField
    var countdownMillis = 30_000L

    /**
     * Passed into every OfferItem built here; a waiting stored ride's value replaces the intent's.
     */
    private var promoCode = 0F
    /**
     * Both only travel on to the tracking screen.
     */
    private var startLocation: LocationModel? = null
    private var endLocation: LocationModel? = null
    /** The offer being accepted, until the server answers. */
    private var acceptedOffer: OfferItem? = null
    /** The cancel dialog warned of the block (two cancels within five minutes before this one). */
    private var cancelBlocked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPendingOffersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = AppPreferences(this)
        orderId = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0)
        promoCode = intent.getFloatExtra("com.belmerio.passenger.EXTRA_PROMO_CODE", 0F)
        startLocation = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_START_LOCATION")
        endLocation = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_END_LOCATION")
        var orderType = intent.getIntExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", OrderType.Taxi.value)
        if (orderId == 0L) {
            // Opened from a new-offer notification, which names only the offer: the ride waiting.
            val realm = GeoUtils.getRealm(this)
            // The first stored ride whose status is Pending or OfferMade supplies the id, type and
            // promo value; if there is none, the intent's values stay.
            realm.where(ActiveRide::class.java)
                .`in`("orderStatus", arrayOf(OrderStatus.Pending.value, OrderStatus.OfferMade.value))
                .findFirst()?.let {
                    orderId = it.orderId
                    orderType = it.orderType
                    promoCode = it.promoCode
                }
            // The values were copied into plain fields above, since a Realm object cannot be read
            // once its Realm is closed.
            realm.close()
        }
        // The user cannot cancel it; the accept and cancel answers dismiss it.
        progressDialog = AlertDialog.Builder(this)
            .setView(View.inflate(this, R.layout.dialog_progress, null))
            .setCancelable(false)
            .create()

        binding.offersList.layoutManager = LinearLayoutManager(this)
        binding.offersList.adapter = OfferAdapter(offers, this, orderType, this)
        binding.retryButton.setOnClickListener(ViewClickListener(this, 2))
        binding.btnCancelOrder.setOnClickListener { showCancelDialog() }

        // Offers made before the screen opened, and the one a notification named.
        EventBus.getDefault().post(RefreshOffersEvent(orderId))
        // 0 means the intent named no offer.
        val offerId = intent.getLongExtra("com.belmerio.passenger.EXTRA_OFFER_ID", 0)
        if (offerId != 0L) {
            EventBus.getDefault().post(GetOfferEvent(offerId))
        }
        // The resend body is built once, with the session and the order id as they are now.
        countdownTimer = PendingOffersCountdownTimer(
            this, ResendOrderBody(prefs.userToken, prefs.userId, orderId), countdownMillis
        ).start()
    }

    /**
     * Stops a pending tick or finish from running after the screen is gone.
     */
    override fun onDestroy() {
        countdownTimer?.cancel()
        super.onDestroy()
    }

    /** The list, its count, and the no-offers views while there is none. */
    private fun showOffers() {
        // The count is refreshed every time, but the no-offers views are only hidden here, never
        // shown again.
        binding.offersList.adapter?.notifyDataSetChanged()
        binding.offersCountText.text = offers.size.toString()
        if (offers.isNotEmpty()) {
            binding.noOffersView.visibility = View.GONE
            binding.retryButton.visibility = View.GONE
        }
    }

    @Subscribe
    fun onEvent(event: OffersEvent) {
        val result = event.result
        // A successful answer replaces the whole list; with no offers in it, the list ends empty.
        if (result != null && result.isSuccess) {
            offers.clear()
            result.offers?.mapTo(offers) { OfferItem.from(it, promoCode) }
            showOffers()
        } else {
            failed(event.errorResult, R.string.error_fail_to_load_data)
        }
    }

    /** A new or changed offer: added to the list, or put in place of its earlier version. */
    @Subscribe
    fun onEvent(event: GetOfferResultEvent) {
        val result = event.result
        if (result != null && result.isSuccess) {
            val offer = OfferItem.from(event.id, result, promoCode)
            // Matched by offer id: with offers 5 and 7 shown, id 7 replaces the second item and id
            // 9 is appended.
            val index = offers.indexOfFirst { it.offerId == event.id }
            if (index >= 0) offers[index] = offer else offers.add(offer)
            showOffers()
        } else {
            failed(event.errorResult, R.string.error_fail_to_load_data)
        }
    }

    /**
     * A resend counts and waits another full countdown, saying so in place of "no offers"; the
     * wait after the last resend ends in the no-offers views, so it goes on with the spinner alone.
     */
    @Subscribe
    fun onEvent(event: ResendOrderEvent) {
        val result = event.result
        if (result != null && result.isSuccess) {
            // After resends 1 and 2 the message shows; at 3 it is hidden.
            resendCount++
            binding.noOffersView.visibility = View.GONE
            binding.messageView.visibility = if (resendCount < 3) View.VISIBLE else View.GONE
            // A timer started again while it runs would finish twice.
            countdownTimer?.apply { cancel(); start() }
        } else if (result != null && result.statusCode == 404 && result.error == 2) {
            // The order is over on the server: its stored ride no longer waits, nor reopens here.
            val realm = GeoUtils.getRealm(this)
            // The stored ride is removed in one transaction, so the lookup in onCreate no longer
            // finds it.
            realm.executeTransaction { r -> GeoUtils.findActiveRide(r, orderId)?.deleteFromRealm() }
            realm.close()
            toast(R.string.error_order_not_found)
            backToMain()
        } else {
            // A null result ends in the generic server error toast.
            failed(result, R.string.error_fail_to_resend_order)
        }
    }

    /** Shows the offer for acceptance. */
    override fun onOfferClicked(offerItem: OfferItem) {
        val dialog = AcceptOfferDialogFragment()
        dialog.arguments = Bundle().apply { putParcelable("com.belmerio.passenger.EXTRA_OFFER", offerItem) }
        dialog.show(supportFragmentManager, "tag_accept_offer")
    }

    override fun onOfferAccepted(offerItem: OfferItem) {
        // When offline, nothing is posted and acceptedOffer keeps any earlier value.
        if (!GeoUtils.isNetworkAvailable(this)) {
            toast(R.string.error_network_not_available)
            return
        }
        // Kept so that the answer can be matched to this offer.
        acceptedOffer = offerItem
        progressDialog.show()
        // The request body itself is posted on the bus for its subscriber to send.
        EventBus.getDefault().post(AcceptOfferBody(prefs.userToken, prefs.userId, offerItem.offerId))
    }

    /** The accepted offer is stored on the ride, and its driver is tracked from here on. */
    @Subscribe
    fun onEvent(event: AcceptOfferEvent) {
        // The dialog is closed before the match check, so an answer for another offer still
        // dismisses it.
        if (progressDialog.isShowing) progressDialog.dismiss()
        // An answer for another offer id, or one that arrives with no accept pending, stops here.
        val offer = acceptedOffer?.takeIf { it.offerId == event.id } ?: return
        val result = event.result
        if (result == null || !result.isSuccess) {
            if (result != null && result.statusCode == 404 && result.error == 2) {
                toast(R.string.error_order_not_found)
            } else {
                failed(result, R.string.error_fail_to_load_data)
            }
            return
        }
        // Stopped first, so that no resend goes out for an order that has a driver.
        countdownTimer?.cancel()
        val realm = GeoUtils.getRealm(this)
        // The route is read while the Realm is open, and the finally block closes it even if
        // starting the activity throws.
        try {
            realm.executeTransaction { r -> GeoUtils.findActiveRide(r, orderId)?.let { store(it, offer) } }
            startActivity(Intent(this, TrackDriverActivity::class.java).apply {
                putExtra("com.belmerio.passenger.EXTRA_ROUTE_ITEM", RouteRepository().getRoute(realm, orderId))
                putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId)
                putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", startLocation)
                putExtra("com.belmerio.passenger.EXTRA_END_LOCATION", endLocation)
                putExtra("com.belmerio.passenger.EXTRA_ACCEPTED_OFFER", offer)
            })
        } finally {
            realm.close()
        }
        ActionRequest(3).send(this, orderId)
        // The pending-order flag is cleared only after a successful accept.
        prefs.setOrderPending(false)
        finish()
    }

    /**
     * Missing texts are stored as empty strings and a missing rating as 0, so no null is written
     * to the ride.
     */
    private fun store(ride: ActiveRide, offer: OfferItem) {
        ride.setOrderStatus(OrderStatus.OfferAccepted.value)
        ride.setDriverName(offer.driverName ?: "")
        ride.setDriverCompany(offer.companyName ?: "")
        ride.setDriverPhotoUrl(offer.driverPhotoUrl ?: "")
        ride.setDriverPhoneNumber(offer.driverPhoneNumber ?: "")
        ride.setRating(offer.driverRating ?: 0F)
        ride.setPlateNo(offer.plateNo ?: "")
        ride.setVehicleModel(offer.vehicleModel ?: "")
        ride.setVehicleNumber(offer.vehicleNumber ?: "")
        ride.setAvailableSeats(offer.availableSeats)
        ride.setEta(offer.etaMinutes)
        ride.setPrice(offer.price)
        ride.setDiscountPercent(offer.discountPercent)
        ride.setDiscountFix(offer.discountAmount)
        ride.setCurrency(offer.currency)
        ride.setNote(offer.note)
    }

    /**
     * Asks before cancelling; when two orders were cancelled within the last five minutes, the
     * dialog warns that cancelling this one blocks the profile for a while.
     */
    private fun showCancelDialog() {
        // Cancel times are kept as millisecond strings. toMinutes truncates, so a cancel 5 min 59
        // s old still counts as 5 and is kept, while one 6 minutes old is dropped.
        val now = System.currentTimeMillis()
        val recent = prefs.getCanceledOrderTimes()
            .filterTo(HashSet()) { TimeUnit.MILLISECONDS.toMinutes(now - it.toLong()) <= 5 }
        // Older times are pruned from the stored set before it is counted.
        prefs.setCanceledOrderTimes(recent)
        // Two recent cancels make this one the third.
        cancelBlocked = recent.size >= 2
        // The button listeners differ with cancelBlocked, which the CancelOrderEvent handler reads
        // later.
        AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
            .setIcon(R.drawable.ic_vector_warning)
            .setTitle(R.string.cancel_order)
            .setMessage(if (cancelBlocked) R.string.cancel_blocked_profile_message else R.string.cancel_order_message)
            .setPositiveButton(
                R.string.cancel_order,
                if (cancelBlocked) DialogClickListener(this, 1) else DialogActionListener(this, 1)
            )
            .setNegativeButton(
                R.string.close,
                if (cancelBlocked) DialogCancelListener.CANCEL_PENDING_OFFERS else DialogCancelListener2.CANCEL_PENDING_OFFERS
            )
            .show()
    }

    @Subscribe
    fun onEvent(event: CancelOrderEvent) {
        if (progressDialog.isShowing) progressDialog.dismiss()
        val result = event.result
        // A failed cancel leaves the stored cancel times as they are.
        if (result == null || !result.isSuccess) {
            failed(result, R.string.error_fail_to_cancel_order)
            return
        }
        // A blocked cancel records the block time and starts the count over; otherwise this
        // cancel's time joins the set.
        if (cancelBlocked) {
            prefs.setCancelBlockedTime(System.currentTimeMillis())
            prefs.setCanceledOrderTimes(HashSet())
        } else {
            prefs.setCanceledOrderTimes(prefs.getCanceledOrderTimes().apply { add(System.currentTimeMillis().toString()) })
        }
        // The stored ride gets the passenger-cancelled status before the screen is left.
        GeoUtils.updateOrderStatus(this, OrderStatus.CanceledByPassenger.value, orderId)
        backToMain()
    }

    private fun backToMain() {
        countdownTimer?.cancel()
        // With CLEAR_TOP, a MainActivity already in the task comes forward, and the activities
        // above it are finished.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    /** A refused or failed request: a session the server no longer knows logs out, else a toast. */
    private fun failed(error: BaseResults?, message: Int) {
        // Only error 1 with status 401 or 404 ends the session: the preferences are reset, and the
        // app restarts at DispatchActivity in a fresh task.
        if (error != null && error.error == 1 && (error.statusCode == 401 || error.statusCode == 404)) {
            toast(if (error.statusCode == 401) R.string.error_user_unauthorized else R.string.error_user_id_not_found)
            AppPreferences.resetPreferences(this)
            startActivity(Intent(this, DispatchActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            })
        } else {
            // The caller's message is used only for error -1; any other code, or no result at all,
            // gets the server error text.
            toast(if (error != null && error.error == -1) message else R.string.error_server_error)
        }
    }

    private fun toast(message: Int) {
        // A long toast, centred vertically.
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG)
            .apply { setGravity(Gravity.CENTER_VERTICAL, 0, 0) }
            .show()
    }
}
