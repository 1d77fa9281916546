/*
 * Shows a passenger's pending by-km ride request on a map while the app waits for a driver, and
 * moves to the tracking screen once a driver takes it. onCreate restores the order from saved
 * state, intent extras or the Realm store, fills the labels, starts a resend countdown and asks
 * for the map. onMapReady then draws the start and end markers and the route, and fits the camera.
 * From there, EventBus handlers drive the screen: offer and acceptance results store the driver's
 * details through persistOffer and open TrackDriverActivity, and resend results restart or
 * lengthen the countdown. Cancel results record cancellation times, which showCancelDialog reads
 * to block repeated cancelling. Unauthorized or unknown-user errors reset preferences and restart
 * the app at DispatchActivity.
 */
package com.belmerio.passenger.ui.activities

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import adapters.InfoWindowAdapter
import app.listeners.DialogActionListener
import app.listeners.DialogCancelListener
import app.listeners.DialogCancelListener2
import app.listeners.DialogClickListener
import app.listeners.EventBusActivity
import app.listeners.OfferByKmCountdownTimer
import app.listeners.OrderClickListener
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.model.LocationModel
import com.belmerio.passenger.data.network.request.body.ResendOrderBody
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import databinding.PendingOfferByKmBinding
import app.dialogs.TutorialDialog
import enums.OrderStatus
import enums.OrderType
import events.CancelOrderEvent
import events.OfferAcceptedEvent
import events.OffersEvent
import events.OrderStatusEvent
import events.RefreshOffersEvent
import events.ResendOrderEvent
import io.realm.Realm
import io.realm.RealmObject
import app.order.model.OfferItem
import app.order.model.RouteItem
import maps.RouteOverlayHelper
import entities.ActiveRide
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.prefs.AppPreferences
import com.belmerio.passenger.receivers.NotificationReceiver
import requests.ActionRequest
import utils.GeoUtils

import java.util.concurrent.TimeUnit

/**
 * Acts as its own OnMapReadyCallback: onCreate hands it to getMapAsync, and
 * onRequestPermissionsResult calls onMapReady again after a location grant.
 */
class PendingOfferByKmActivity : EventBusActivity(), OnMapReadyCallback {
    lateinit var binding: PendingOfferByKmBinding
    /**
     * Read from prefs in onCreate before the map is requested. onMapReady uses it as the first
     * camera target and as a bounds point whenever either end of the trip is missing.
     */
    private lateinit var defaultLocation: LatLng
    /**
     * Built by the OffersEvent or OfferAcceptedEvent handler just before persistOffer copies its
     * fields into the stored order and openTrackDriver passes it on as an extra.
     */
    private var acceptedOffer: OfferItem? = null
    private var googleMap: GoogleMap? = null
    private lateinit var intentFilter: IntentFilter
    private var notificationReceiver: NotificationReceiver? = null
    private lateinit var realmDB: Realm
    lateinit var prefs: AppPreferences
    /**
     * Realm-managed order cached by onCreate's store path or by persistOffer. persistOffer reloads
     * it when it is null or no longer valid.
     */
    private var order: ActiveRide? = null
    /**
     * Key for every store lookup, request and event on this screen. It stays 0 when neither saved
     * state nor the intent supplied an id.
     */
    @JvmField var orderId: Long = 0
    private var startLocation: LocationModel? = null
    private var endLocation: LocationModel? = null
    private var startAddress: String = ""
    /**
     * Filled in onCreate by address lookup. When empty, the no-address text is shown and the end
     * marker gets an empty title; startAddress behaves the same way for the start.
     */
    private var endAddress: String = ""
    private var orderType: Int = OrderType.Taxi.value
    lateinit var progressDialog: Dialog
    /**
     * Copied into each OfferItem built from a server response, and kept across recreation by
     * onSaveInstanceState.
     */
    private var promoCode: Float = 0.0F
    private var routeItem: RouteItem? = null
    /**
     * Wait handed to the first countdown. It becomes 510 000 ms when a share ride reaches its
     * third successful resend.
     */
    var countdownMillis: Long = 30_000L
    /**
     * Set by showCancelDialog and read later by the CancelOrderEvent handler to choose how
     * cancellation times are stored, so it reflects the most recent dialog shown.
     */
    private var cancelBlocked: Boolean = false
    /**
     * A GeoUtils instance used for order lookups and status updates, separate from
     * GeoUtils.instance, which supplies the database, the default location and the addresses.
     */
    private val orderRepository = GeoUtils()
    private val routeRepository = RouteRepository()
    /**
     * Holds either the OfferByKmCountdownTimer from onCreate or, after the share-ride switch, a
     * plain CountDownTimer. It is null if starting the first timer threw.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Counts successful resends only, and the share-ride switch checks it for exactly 3.
     */
    @JvmField var resendCount: Int = 0
    /**
     * Non-null once the route is drawn, so a repeated onMapReady does not draw the route a second
     * time.
     */
    private var routeOverlay: Any? = null

    companion object {
        const val UNSET = 0
    }

    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map
        // True only when fine and coarse location are both denied. In the other case, the
        // my-location layer and button are switched on while the value is computed.
        val needsPermissions =
            if ((ContextCompat.checkSelfPermission(
                    this@PendingOfferByKmActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                        != PackageManager.PERMISSION_GRANTED)
                &&
                (ContextCompat.checkSelfPermission(
                    this@PendingOfferByKmActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                        != PackageManager.PERMISSION_GRANTED)
            ) {
                true
            } else {
                map.isMyLocationEnabled = true
                map.getUiSettings()?.isMyLocationButtonEnabled = true
                false
            }
        if (needsPermissions) {
            // Runtime permission requests exist only from API 23. Below that level nothing is
            // asked, and the map stays without markers or a fitted camera.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION
                val coarseLocationPermission = Manifest.permission.ACCESS_COARSE_LOCATION
                // Request code 1. A grant runs onMapReady again (onRequestPermissionsResult), which
                // sets up the markers and camera.
                this@PendingOfferByKmActivity.requestPermissions(
                    arrayOf(fineLocationPermission, coarseLocationPermission),
                    1
                )
            }
        } else {
            // Starts the camera on the default location at zoom 14 with no tilt or bearing, before
            // any markers are placed.
            googleMap?.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        defaultLocation,
                        14F,
                        0F,
                        0F
                    )
                )
            )
            val inflater = LayoutInflater.from(this@PendingOfferByKmActivity)
            // The adapter gets an inflater and this activity to draw marker info windows, and it
            // is set before the markers are added.
            googleMap?.setInfoWindowAdapter(InfoWindowAdapter(inflater, this))
            // Collects every point the final camera must show. build() needs at least one point,
            // which the default location supplies whenever either end is missing.
            val builder = LatLngBounds.Builder()
            if (startLocation == null || endLocation == null) {
                builder.include(defaultLocation)
            }
            // Each marker uses a drawable rendered to a bitmap and is titled with the address
            // resolved in onCreate.
            startLocation?.let { location ->
                googleMap?.addMarker(
                    MarkerOptions().apply {
                        icon(
                            drawableToBitmap(
                                this@PendingOfferByKmActivity,
                                R.drawable.ic_vector_location_start
                            )?.let(BitmapDescriptorFactory::fromBitmap)
                        )
                        position(LatLng(location.latitude, location.longitude))
                        title(startAddress)
                    }
                )
                // The same coordinates that place the marker also join the bounds, so the final
                // camera fits the marker.
                builder.include(LatLng(location.latitude, location.longitude))
            }
            endLocation?.let { location ->
                googleMap?.addMarker(
                    MarkerOptions().apply {
                        icon(
                            drawableToBitmap(
                                this@PendingOfferByKmActivity,
                                R.drawable.ic_vector_location_end
                            )?.let(BitmapDescriptorFactory::fromBitmap)
                        )
                        position(LatLng(location.latitude, location.longitude))
                        title(endAddress)
                    }
                )
                builder.include(LatLng(location.latitude, location.longitude))
            }
            // The finally block runs whether or not this first move throws, so the bounds move
            // below still replaces it.
            try {
                googleMap?.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            defaultLocation,
                            14F,
                            0F,
                            0F
                        )
                    )
                )
            } catch (ex: Exception) {
            } finally {
                // Fit both markers on screen, leaving 10% of the width as padding
                val width = resources.displayMetrics.widthPixels
                val height = resources.displayMetrics.heightPixels
                // For example, a screen 1080 pixels wide gives 108 pixels of padding.
                val padding = (width * 0.1).toInt()
                // Passing the screen size explicitly lets newLatLngBounds work even before the map
                // view has been laid out.
                googleMap?.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        width,
                        height,
                        padding
                    )
                )
            }

            // A null routeItem leaves the map with markers only.
            if (routeOverlay == null) {
                routeItem?.let { route ->
                    routeOverlay = RouteOverlayHelper.create(this, googleMap, route.encodedPoints)
                }
            }
        }
    }

    // Renders a vector drawable into a bitmap for use as a marker icon
    private fun drawableToBitmap(context: Context, drawableId: Int): Bitmap? {
        // Returns null when the resource cannot be loaded, and the caller then passes null to
        // icon().
        val drawable = ContextCompat.getDrawable(context, drawableId) ?: return null
        // Bounds must be set before draw(). The bitmap takes the drawable's intrinsic size in
        // pixels.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Both the back button and the toolbar home item lead here. Which dialog appears depends on
     * the stored cancellation timestamps.
     */
    private fun showCancelDialog() {
        // Two or more cancellations within five minutes block further cancelling
        cancelBlocked = false
        // The stored set holds millisecond timestamps as strings, added by the CancelOrderEvent
        // handler. With fewer than two entries the check is skipped and cancelBlocked stays false.
        if (prefs.getCanceledOrderTimes().size >= 2) {
            val cancelTimes = prefs.getCanceledOrderTimes()
            // Only the set's first element is compared. toMinutes truncates, so an entry 5 min 59
            // s old counts as 5 and still blocks, while one 6 minutes old does not.
            if (TimeUnit.MILLISECONDS.toMinutes(
                    System.currentTimeMillis() - cancelTimes.elementAt(0).toLong()
                ) <= 5
            ) {
                // Worked out again at each dialog, so the block ends with the five-minute window.
                cancelBlocked = true
            } else {
                // Drops entries older than five minutes and saves the rest. For example, entries 7
                // and 2 minutes old leave only the 2-minute one.
                cancelTimes.removeAll {
                    TimeUnit.MILLISECONDS.toMinutes(
                        System.currentTimeMillis() - it.toLong()
                    ) > 5
                }
                prefs.setCanceledOrderTimes(cancelTimes)
            }
        }
        // Both dialogs share the title, icon and button labels. They differ in the message and in
        // the listener objects given to each button.
        if (cancelBlocked) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(
                this@PendingOfferByKmActivity,
                R.style.Theme_AppCompat_Light_Dialog_Alert
            )
            builder.setIcon(R.drawable.ic_vector_warning)
            builder.setTitle(getString(R.string.cancel_order))
            builder.setMessage(getString(R.string.cancel_blocked_profile_message))
            builder.setPositiveButton(
                getString(R.string.cancel_order),
                DialogClickListener(this@PendingOfferByKmActivity, 0)
            )
            builder.setNegativeButton(
                R.string.close,
                DialogCancelListener.CANCEL_PENDING_OFFER_BY_KM
            )
            builder.create().show()
        } else {
            val builder = androidx.appcompat.app.AlertDialog.Builder(
                this@PendingOfferByKmActivity,
                R.style.Theme_AppCompat_Light_Dialog_Alert
            )
            builder.setIcon(R.drawable.ic_vector_warning)
            builder.setTitle(getString(R.string.cancel_order))
            builder.setMessage(getString(R.string.cancel_order_message))
            builder.setPositiveButton(
                getString(R.string.cancel_order),
                DialogActionListener(this@PendingOfferByKmActivity, 0)
            )
            builder.setNegativeButton(
                R.string.close,
                DialogCancelListener2.CANCEL_OFFER_BY_KM
            )
            builder.create().show()
        }
    }

    /**
     * Clears the pending-order flag before TrackDriverActivity starts, passing the route, order
     * id, both locations and the accepted offer as extras. When this is called from the
     * OrderStatusEvent handler, acceptedOffer may still be null.
     */
    private fun openTrackDriver() {
        prefs.setOrderPending(false)
        Intent(this@PendingOfferByKmActivity, TrackDriverActivity::class.java).also {
            it.putExtra("com.belmerio.passenger.EXTRA_ROUTE_ITEM", routeItem)
            it.putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId)
            it.putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", startLocation)
            it.putExtra("com.belmerio.passenger.EXTRA_END_LOCATION", endLocation)
            it.putExtra("com.belmerio.passenger.EXTRA_ACCEPTED_OFFER", acceptedOffer)
            startActivity(it)
        }
    }

    /**
     * Updates the status through orderRepository for this orderId. Only the accepted status also
     * sends ActionRequest(3).
     */
    private fun sendOfferStatus(offerStatus: Int) {
        orderRepository.updateOrderStatus(
            this@PendingOfferByKmActivity,
            offerStatus,
            orderId
        )
        if (offerStatus == OrderStatus.OfferAccepted.value) {
            ActionRequest(3).send(this@PendingOfferByKmActivity, orderId)
        }
    }

    /**
     * Writes the accepted offer's driver and vehicle details into the stored order in one Realm
     * transaction. Any exception is swallowed, so callers go on to openTrackDriver whether or not
     * the write happened.
     */
    private fun persistOffer() {
        try {
            val current = order
            // A cached Realm object becomes invalid once it is deleted or its Realm is closed, so
            // it is reloaded here rather than written through.
            if (current == null || !RealmObject.isValid(current)) {
                order = orderRepository.getOrder(realmDB, orderId)
            }
            // When no order is stored for orderId, nothing is written.
            if (order == null) {
                return
            }
            realmDB.beginTransaction()
            order!!.setOrderStatus(
                OrderStatus.OfferAccepted.value
            )
            // A missing offer field falls back to an empty string or to zero. Currency falls back
            // to the literal "GHC" and seats to 5, while note is written as it is, null included.
            order!!.setDriverName(acceptedOffer?.driverName ?: "")
            order!!.setDriverCompany(acceptedOffer?.driverCompany ?: "")
            order!!.setDriverPhotoUrl(acceptedOffer?.driverPhotoUrl ?: "")
            order!!.setRating(acceptedOffer?.rating ?: 0F)
            order!!.setDiscountPercent(acceptedOffer?.discountPercent ?: 0F)
            order!!.setDiscountFix(acceptedOffer?.discountFix ?: 0F)
            order!!.setCurrency(acceptedOffer?.currency ?: "GHC")
            order!!.setNote(acceptedOffer?.note)
            order!!.setAvailableSeats(acceptedOffer?.availableSeats ?: 5)
            order!!.setPlateNo(acceptedOffer?.plateNo ?: "")
            order!!.setVehicleModel(acceptedOffer?.vehicleModel ?: "")
            order!!.setVehicleNumber(acceptedOffer?.vehicleNumber ?: "")
            order!!.setDriverPhoneNumber(acceptedOffer?.driverPhoneNumber ?: "")
            realmDB.commitTransaction()
        } catch (ex: Exception) {
        }
    }

    /**
     * Back never leaves this screen directly; it opens the cancel dialog instead.
     */
    override fun onBackPressed() {
        showCancelDialog()
    }

    /**
     * The order of setup matters. prefs and realmDB must exist before the order source is read,
     * and defaultLocation must be set before getMapAsync triggers onMapReady.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PendingOfferByKmBinding.inflate(layoutInflater)
        setContentView(binding.root)
        notificationReceiver = NotificationReceiver()
        // The receiver and filter are only built here: onResume registers them and onPause
        // unregisters them. Priority 5 ranks this receiver among others for ordered broadcasts of
        // this action.
        intentFilter = IntentFilter("com.belmerio.passenger.ACTION_ORDER_STATUS_CHANGED")
        intentFilter.setPriority(5)
        // Builds a progress dialog that cannot be cancelled. The CancelOrderEvent handler
        // dismisses it if it is showing.
        val progressDialogBuilder = AlertDialog.Builder(this)
        progressDialogBuilder.setView(View.inflate(this, R.layout.dialog_progress, null))
        progressDialogBuilder.setCancelable(false)
        progressDialog = progressDialogBuilder.create()
        prefs = AppPreferences(this)
        // realmDB comes from GeoUtils.instance and is closed in onDestroy. The lookups below and
        // the event handlers all go through it.
        realmDB = GeoUtils.instance.getRealm(this)
        defaultLocation = GeoUtils.instance.getDefaultLocation(prefs)
        // Saved state takes priority over intent extras. With neither, orderId is still 0 when the
        // order and route are looked up. If no order is found, MainActivity starts and this
        // screen goes no further.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getLong("com.belmerio.passenger.EXTRA_ORDER_ID", 0)
            startLocation = savedInstanceState.getParcelable("com.belmerio.passenger.EXTRA_START_LOCATION")
            endLocation = savedInstanceState.getParcelable("com.belmerio.passenger.EXTRA_END_LOCATION")
            orderType = savedInstanceState.getInt("com.belmerio.passenger.EXTRA_ORDER_TYPE", OrderType.Taxi.value)
            promoCode = savedInstanceState.getFloat("com.belmerio.passenger.EXTRA_PROMO_CODE", 0F)
            routeItem = savedInstanceState.getParcelable("com.belmerio.passenger.EXTRA_ROUTE_ITEM")
        } else if (intent.hasExtra("com.belmerio.passenger.EXTRA_START_LOCATION")) {
            orderId = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0)
            startLocation = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_START_LOCATION")
            endLocation = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_END_LOCATION")
            orderType = intent.getIntExtra(
                "com.belmerio.passenger.EXTRA_ORDER_TYPE",
                OrderType.Taxi.value
            )
            promoCode = intent.getFloatExtra("com.belmerio.passenger.EXTRA_PROMO_CODE", 0F)
            routeItem = intent.getParcelableExtra("com.belmerio.passenger.EXTRA_ROUTE_ITEM")
        } else {
            // Rebuilds both locations from the stored order's coordinates and addresses, filling
            // the other LocationModel fields with 0 and empty strings.
            order = orderRepository.getOrder(realmDB, orderId)
            routeItem = routeRepository.getRoute(realmDB, orderId)
            order?.let {
                startLocation = LocationModel(
                    0,
                    "",
                    it.getStartLatitude(),
                    it.getStartLongitude(),
                    it.getStartAddress(),
                    ""
                )
                endLocation = LocationModel(
                    0,
                    "",
                    it.getEndLatitude(),
                    it.getEndLongitude(),
                    it.getEndAddress(),
                    ""
                )
                orderType = it.getOrderType()
                promoCode = it.getPromoCode()
            } ?: return startActivity(Intent(this@PendingOfferByKmActivity, MainActivity::class.java))
        }

        // Taxi and TaxiByKm share one label, as do Share and ShareByKm. Private and any unmatched
        // type get the private-ride text.
        if (orderType == OrderType.Taxi.value || orderType == OrderType.TaxiByKm.value) {
            binding.txtRideType.setText(getString(R.string.taxi_ride_selected))
        } else if (orderType == OrderType.Asap.value) {
            binding.txtRideType.setText(getString(R.string.asap_ride_selected))
        } else if (orderType == OrderType.Share.value || orderType == OrderType.ShareByKm.value) {
            binding.txtRideType.setText(getString(R.string.share_ride_selected))
        } else if (orderType == OrderType.Private.value) {
            binding.txtRideType.setText(getString(R.string.private_ride_selected))
        } else {
            binding.txtRideType.setText(getString(R.string.private_ride_selected))
        }

        // Saved state and the intent may carry no route, so the store is tried by orderId. If the
        // route is still null, price and distance stay unset and no route is drawn.
        if (routeItem == null) {
            routeItem = routeRepository.getRoute(realmDB, orderId)
        }
        routeItem?.let { route ->
            binding.txtPrice.text =
                String.format(getString(R.string.f_s), route.price, route.currency)
            // Distance is divided by 1000 for the km label; for example, 12 345 becomes 12.345
            // before the format string applies.
            binding.txtDistance.text =
                String.format(getString(R.string.f_s), route.distance.toFloat() / 1000F, "km")
        }

        startLocation?.let {
            // The address comes from GeoUtils.getAddress, not from the stored address fields, and
            // the same text becomes the start marker's title.
            startAddress = GeoUtils.instance.getAddress(it, this@PendingOfferByKmActivity)
        }
        if (startAddress.isNotEmpty()) {
            binding.txtFromLocation.setText(startAddress)
        } else {
            binding.txtFromLocation.setText(getString(R.string.no_address))
        }
        endLocation?.let {
            endAddress = GeoUtils.instance.getAddress(it, this@PendingOfferByKmActivity)
        }
        if (endAddress.isNotEmpty()) {
            binding.txtToLocation.setText(endAddress)
        } else {
            binding.txtToLocation.setText(getString(R.string.no_address))
        }

        val userId = prefs.userId
        val accessToken = prefs.getAccessToken()
        val resendOrderBody = ResendOrderBody(accessToken, userId, orderId)
        try {
            // The countdown starts at 30 000 ms and carries the resend body built from the stored
            // access token and user id. Any failure to start it is ignored, and then
            // countDownTimer stays null.
            countDownTimer = OfferByKmCountdownTimer(this, resendOrderBody, countdownMillis).start()
        } catch (ex: Exception) {
        }
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        // The try-again button, made visible by the share-ride timer's onFinish, hands control to
        // OrderClickListener with code 1.
        binding.btnTryAgain.setOnClickListener(OrderClickListener(this, 1))
        // Shown while the stored count is below 2. The tag lookup reuses a dialog the fragment
        // manager restored after recreation, and the isAdded check keeps it from being shown
        // twice.
        if (prefs.getTutorial5Count() < 2) {
            val message = getString(R.string.tutorial5)
            var tutorialDialog =
                supportFragmentManager.findFragmentByTag("tag_tutorial_dialog") as? TutorialDialog
            if (tutorialDialog == null) {
                tutorialDialog = TutorialDialog()
                tutorialDialog.arguments = Bundle().apply {
                    putString("com.belmerio.passenger.EXTRA_MESSAGE", message)
                }
            }
            if (!tutorialDialog.isAdded) {
                tutorialDialog.show(supportFragmentManager, "tag_tutorial_dialog")
            }
            val showCount = prefs.getTutorial5Count() + 1
            // Written straight to the underlying preferences under "show_tutorial_5"; for example,
            // a read count of 1 stores 2. Each onCreate that shows the tutorial adds one, rotation
            // included.
            prefs.prefs.edit().putInt("show_tutorial_5", showCount).apply()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.refresh, menu)
        // Adds the refresh item that onOptionsItemSelected handles.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the Realm instance opened in onCreate, so no handler may use realmDB after this
        // point.
        realmDB.close()
    }

    @Subscribe
    fun onEvent(event: OrderStatusEvent) {
        // Any other status carried by this event is ignored here.
        if (event.status == OrderStatus.OfferAccepted.value) {
            sendOfferStatus(OrderStatus.OfferAccepted.value)
            openTrackDriver()
        }
    }

    /**
     * Home opens the cancel dialog, just as back does. Refresh posts a RefreshOffersEvent for
     * orderId only when a network is connected; otherwise it shows a centered toast. Both return
     * true, and other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            showCancelDialog()
            return true
        }
        if (itemId != R.id.action_refresh) {
            return super.onOptionsItemSelected(item)
        }
        val connMgr = getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        // activeNetworkInfo is null when no network is active.
        val activeNetworkInfo = connMgr.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            EventBus.getDefault().post(
                RefreshOffersEvent(orderId)
            )
        } else {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_network_not_available
                ),
                Toast.LENGTH_SHORT
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so the receiver gets broadcasts only while the
        // screen is in the foreground.
        notificationReceiver?.let { unregisterReceiver(it) }
    }

    override fun onResume() {
        super.onResume()
        // Registered as not exported, and senders must hold the named permission.
        registerReceiver(
            notificationReceiver,
            intentFilter,
            "com.belmerio.passenger.permission.NOTIFICATION_RECEIVER",
            null, Context.RECEIVER_NOT_EXPORTED
        )
    }

    /** Location allowed after onMapReady asked for it (request code 1): the map is set up now. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val map = googleMap
        // A grant of either permission is enough, matching onMapReady, which treats one grant as
        // sufficient. The map must already be ready.
        if (requestCode == 1 && map != null && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            onMapReady(map)
        }
    }

    /**
     * Stores the same keys that onCreate reads back first. acceptedOffer, resendCount and
     * countdownMillis are not among them, so they start from their initial values after
     * recreation.
     */
    protected override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.apply {
            putLong("com.belmerio.passenger.EXTRA_ORDER_ID", orderId)
            putParcelable("com.belmerio.passenger.EXTRA_START_LOCATION", startLocation)
            putParcelable("com.belmerio.passenger.EXTRA_END_LOCATION", endLocation)
            putInt("com.belmerio.passenger.EXTRA_ORDER_TYPE", orderType)
            putFloat("com.belmerio.passenger.EXTRA_PROMO_CODE", promoCode)
            putParcelable("com.belmerio.passenger.EXTRA_ROUTE_ITEM", routeItem)
        }
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onStop() {
        super.onStop()
        // The timer is cancelled on stop and starts again, from its full wait, in onRestart while
        // the order still waits.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Only while the stored order still waits for a driver (not taken, cancelled or removed).
        if ((orderRepository.getOrder(realmDB, orderId)?.getOrderStatus() ?: OrderStatus.OfferAccepted.value) < OrderStatus.OfferAccepted.value) {
            countDownTimer?.start()
        }
    }

    @Subscribe
    fun onEvent(event: ResendOrderEvent) {
        // Cases are checked in this order: success, then the 401/1, 404/1, 404/2 and -1 error
        // codes. Anything else, including a null result, ends at MainActivity.
        if (event.result != null && event.result?.isSuccess == true) {
            resendCount += 1
            // Share rides get one longer wait after the third resend
            if (resendCount == 3 && (orderType == OrderType.Share.value || orderType == OrderType.ShareByKm.value)) {
                // For example, on a share ride, successes 1 and 2 restart the current timer, and
                // the third replaces it with a 510 000 ms timer ticking every second. The fourth
                // and later successes restart that replacement.
                countdownMillis = 510_000L
                countDownTimer?.cancel()
                // Nulled before the new timer is built, so a failure during construction leaves no
                // old timer behind.
                countDownTimer = null
                try {
                    // This timer's onFinish hides the waiting text and progress bar and shows the
                    // try-again button.
                    countDownTimer = object : CountDownTimer(countdownMillis, 1000) {
                        // There is no per-tick work; only the finish matters.
                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            binding.txtWaitingDriver.setVisibility(View.GONE)
                            binding.progressBar.setVisibility(View.GONE)
                            binding.btnTryAgain.setVisibility(View.VISIBLE)
                        }
                    }.start()
                } catch (ex: Exception) {
                }
            } else {
                // Cancel followed by start restarts the timer from its full duration. Every ride
                // type takes this path on each success except the share-ride switch.
                countDownTimer?.apply { cancel(); start() }
            }
        } else if (event.result != null && event.result?.statusCode == 401 && event.result?.error == 1) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_user_unauthorized
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            // Preferences are reset before the dispatch screen starts, and the language-changed
            // extra is passed as false.
            AppPreferences.resetPreferences(this)
            val dispatchIntent = Intent(this@PendingOfferByKmActivity, DispatchActivity::class.java)
            // The flags clear the back stack after the preferences are reset.
            dispatchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            dispatchIntent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(dispatchIntent)
        } else if (event.result != null && event.result?.statusCode == 404 && event.result?.error == 1) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_user_id_not_found
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val dispatchIntent = Intent(this@PendingOfferByKmActivity, DispatchActivity::class.java)
            dispatchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            dispatchIntent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(dispatchIntent)
        } else if (event.result != null && event.result?.statusCode == 404 && event.result?.error == 2) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_order_not_found
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            // The order is over on the server: its stored ride no longer waits, nor reopens here.
            realmDB.executeTransaction { r -> orderRepository.getOrder(r, orderId)?.deleteFromRealm() }
            // Unlike the 401 and 404/1 cases, preferences are kept and the back stack is not
            // cleared.
            startActivity(Intent(this@PendingOfferByKmActivity, MainActivity::class.java))
        } else if (event.result != null && event.result?.error == -1) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_fail_to_resend_order
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(R.string.error_server_error),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            startActivity(Intent(this@PendingOfferByKmActivity, MainActivity::class.java))
        }
    }

    @Subscribe
    fun onEvent(event: OffersEvent) {
        // Success reads offers from result, while the failure branches read errorResult. A success
        // with a null or empty offer list does nothing.
        if (event.result != null && event.result?.isSuccess == true) {
            if (!event.result?.offers.isNullOrEmpty()) {
                // The last offer in the list (the driver who took the order) is persisted and
                // tracked; the tracking screen opens once.
                event.result?.offers?.takeLast(1)?.forEach { offer ->
                    acceptedOffer = OfferItem(
                        offerId = offer.offerId,
                        driverName = offer.driverName,
                        driverCompany = offer.driverCompany,
                        driverPhotoUrl = offer.driverPhotoUrl,
                        driverPhoneNumber = offer.driverPhoneNumber,
                        plateNo = offer.plateNo,
                        vehicleModel = offer.vehicleModel,
                        vehicleNumber = offer.vehicleNumber,
                        availableSeats = offer.availableSeats,
                        eta = offer.eta,
                        rating = offer.rating,
                        price = offer.price,
                        discountPercent = offer.discountPercent,
                        discountFix = offer.discountFix,
                        currency = offer.currency,
                        promoCode = promoCode,
                        note = offer.note
                    )
                    // The store write comes before the screen change, so the order record already
                    // holds the driver when tracking opens.
                    persistOffer()
                    openTrackDriver()
                }
            }
        } else if (event.errorResult != null && event.errorResult?.statusCode == 401 && event.errorResult?.error == 1) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_user_unauthorized
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val startIntent = Intent(this@PendingOfferByKmActivity, DispatchActivity::class.java)
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startIntent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(startIntent)
        } else if (event.errorResult != null && event.errorResult?.statusCode == 404 && event.errorResult?.error == 1) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_user_id_not_found
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val startIntent = Intent(this@PendingOfferByKmActivity, DispatchActivity::class.java)
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startIntent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(startIntent)
        } else if (event.errorResult != null && event.errorResult?.statusCode == 404 && event.errorResult?.error == 2) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_order_not_found
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            // On the offers path, order-not-found also resets preferences and restarts at the
            // dispatch screen. The resend path instead deletes the order and goes to MainActivity.
            AppPreferences.resetPreferences(this)
            val startIntent = Intent(this@PendingOfferByKmActivity, DispatchActivity::class.java)
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startIntent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(startIntent)
        } else if (event.errorResult != null && event.errorResult?.error == -1) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_fail_to_load_data
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else {
            // Other failures only show a server-error toast and keep this screen open.
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(R.string.error_server_error),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        }
    }

    @Subscribe
    fun onEvent(event: OfferAcceptedEvent) {
        // offerId comes from the event itself, the driver and vehicle fields from the result, and
        // promoCode from this screen.
        val result = event.result
        if (result != null && result.isSuccess) {
            acceptedOffer = OfferItem(
                offerId = event.offerId,
                driverName = result.driverName,
                driverCompany = result.driverCompany,
                driverPhotoUrl = result.driverPhotoUrl,
                driverPhoneNumber = result.driverPhoneNumber,
                plateNo = result.plateNo,
                vehicleModel = result.vehicleModel,
                vehicleNumber = result.vehicleNumber,
                availableSeats = result.availableSeats,
                eta = result.eta,
                rating = result.rating,
                price = result.price,
                discountPercent = result.discountPercent,
                discountFix = result.discountFix,
                currency = result.currency,
                promoCode = promoCode,
                note = result.note
            )
            persistOffer()
            openTrackDriver()
        } else if (event.errorResult != null && event.errorResult?.statusCode == 401 && event.errorResult?.error == 1) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_user_unauthorized
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val intent = Intent(this@PendingOfferByKmActivity, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)
        } else if (event.errorResult != null && event.errorResult?.statusCode == 404 && event.errorResult?.error == 1) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_user_id_not_found
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val intent = Intent(this@PendingOfferByKmActivity, DispatchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(intent)
        }
    }

    @Subscribe
    fun onEvent(event: CancelOrderEvent) {
        // The dialog is dismissed first, whatever the result.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        if (event.result != null && event.result?.isSuccess == true) {
            // After a cancel while blocked, the block time is recorded and the cancellation
            // history is cleared. Otherwise the new timestamp is added to the stored set.
            if (cancelBlocked) {
                prefs.setCancelBlockedTime(System.currentTimeMillis())
                prefs.setCanceledOrderTimes(HashSet())
            } else {
                // The set from getCanceledOrderTimes is saved back with the current time added;
                // for example, one earlier entry becomes two, which the next showCancelDialog
                // checks.
                prefs.setCanceledOrderTimes(prefs.getCanceledOrderTimes().apply { add(System.currentTimeMillis().toString()) })
            }
            // Marks the order CanceledByPassenger. No ActionRequest follows, since only the
            // accepted status sends one.
            sendOfferStatus(OrderStatus.CanceledByPassenger.value)
        } else if (event.result != null && event.result?.statusCode == 401 && event.result?.error == 1) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_user_unauthorized
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val startIntent = Intent(this@PendingOfferByKmActivity, DispatchActivity::class.java)
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startIntent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(startIntent)
            return
        } else if (event.result != null && event.result?.statusCode == 404 && event.result?.error == 1) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_user_id_not_found
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
            AppPreferences.resetPreferences(this)
            val startIntent = Intent(this@PendingOfferByKmActivity, DispatchActivity::class.java)
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startIntent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
            startActivity(startIntent)
            return
        } else if (event.result != null && event.result?.statusCode == 404 && event.result?.error == 2) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_order_not_found
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else if (event.result != null && event.result?.error == -1) {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(
                    R.string.error_fail_to_cancel_order
                ),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else {
            val toast = Toast.makeText(
                this@PendingOfferByKmActivity, getString(R.string.error_server_error),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        }
        // This runs on every CancelOrderEvent, success or failure, so the user always leaves for
        // the main screen, unless a logout above has started the dispatch screen.
        startActivity(Intent(this@PendingOfferByKmActivity, MainActivity::class.java))
    }
}
