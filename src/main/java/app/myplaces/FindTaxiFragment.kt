/*
 * Runs the passenger's booking screen: a map whose centre becomes the pickup point, a
 * start-address line, and a slide-up destination panel offering the order types enabled in
 * preferences. onCreate opens a Realm instance and either jumps to a pending-offers screen for a
 * ride under an hour old or sets the default location and shows one-time dialogs. onViewCreated
 * handles location permission, listeners and which order types are visible, then onMapReady places
 * the camera. Camera moves post location events, and address replies come back through EventBus
 * subscribers that fill startLocation and refresh the text. onResume re-checks location services
 * and active orders, which drive a snackbar that opens driver tracking.
 */
package app.myplaces

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.JobIntentService
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.databinding.FragmentFindTaxiBinding
import app.enums.AddressType
import app.enums.Country
import app.enums.CountryCode
import enums.OrderStatus
import enums.OrderType
import app.events.ActiveOrderEvent
import app.events.AddressResolvedEvent
import app.events.AddressResultEvent
import app.events.LocationEvent
import events.OrderChangedEvent
import events.OrderStatusEvent
import app.listeners.SnackbarClickListener
import app.listeners.ViewClickListener
import com.belmerio.passenger.ui.activities.StoresActivity
import app.transport.Logger
import entities.ActiveRide
import entities.SavedPlace
import app.orders.OrderStatusGroups
import app.prefs.AppPreferences
import utils.GeoUtils
import com.androidadvance.topsnackbar.TSnackbar
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.model.LocationModel
import com.belmerio.passenger.services.FetchAddressIntentService
import com.belmerio.passenger.ui.MyApplication
import com.belmerio.passenger.ui.activities.MapPickerActivity
import com.belmerio.passenger.ui.activities.MyPlacesActivity
import com.belmerio.passenger.ui.activities.PendingOfferByKmActivity
import com.belmerio.passenger.ui.activities.PendingOffersActivity
import com.belmerio.passenger.ui.activities.SettingsActivity
import com.belmerio.passenger.ui.activities.TrackDriverActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import app.callbacks.ActionDispatcher
import fragments.ReviewFragment
import io.realm.Realm
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindTaxiFragment : BaseFragment(), OnMapReadyCallback, SnackbarClickListener {
	
	companion object {
		const val INITIAL_VALUE = 0
	}
	
	/**
	 * Non-null only between onCreateView and onDestroyView; every binding!! access elsewhere
	 * assumes the view exists.
	 */
	@JvmField var binding: FragmentFindTaxiBinding? = null
	
	private var map: GoogleMap? = null
	/**
	 * Holds either the device fix or the latest camera target, and is the location handed to the
	 * fallback address lookup; updateLocationPermission clears it when permission is missing.
	 */
	private var currentLocation: Location? = null
	/**
	 * Assigned only in showPendingDialogs. onMapReady reads it only when startLocation is null,
	 * and the onCreate branch that skips showPendingDialogs always sets startLocation first.
	 */
	private lateinit var defaultLocation: LatLng
	private lateinit var fusedLocationClient: FusedLocationProviderClient
	/**
	 * Set in onCreate by casting the host, so the fragment must be attached to an
	 * AppCompatActivity.
	 */
	internal lateinit var activity: AppCompatActivity
	private lateinit var prefs: AppPreferences
	/** The host activity, as the listeners read it. */
	val appCompatActivity: AppCompatActivity
		get() = activity
	/**
	 * Mirrors the fine-location grant; written in onViewCreated, onRequestPermissionsResult and
	 * updateLocationPermission, and read before calling the fused client.
	 */
	private var locationPermissionGranted = false
	/**
	 * Pickup point. It comes from arguments, a recent Realm ride, an address event or the map
	 * centre, and its fields are overwritten in place by the address handlers.
	 */
	var startLocation: LocationModel? = null
	var endLocation: LocationModel? = null
	/**
	 * Zero means no type chosen. setOrderType ignores a zero, and showDestinationPanel replaces
	 * zero with Taxi when bidding taxis are enabled.
	 */
	@JvmField var selectedOrderType = 0
	/**
	 * Count from the last refreshActiveOrders call; a value above zero enables the tap-to-track
	 * path in onClick.
	 */
	private var activeOrderCount = 0
	/**
	 * Order opened by onClick. It keeps its previous value when the latest query finds no matching
	 * ride.
	 */
	private var activeOrderId = 0L
	private lateinit var realmDB: Realm
	private var reviewManager: ReviewManager? = null
	/**
	 * A separate GeoUtils instance used for the active-order queries; other helpers go through
	 * GeoUtils.instance.
	 */
	private val orderRepository = GeoUtils()
	/**
	 * The snackbar currently shown at the top, whichever method showed it last. ActiveOrderEvent
	 * rebuilds the active-order snackbar only while this is null.
	 */
	private var statusSnackbar: TSnackbar? = null

	
	/**
	 * Reads the optional start and end locations, opens this fragment's Realm instance (closed in
	 * onDestroy), and checks for an unfinished non-delivery ride that is Pending or OfferMade. A
	 * ride of that kind sends the user on to an offers screen. When there is no such ride, the
	 * one-time dialogs run instead.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		if (arguments != null) {
			startLocation = requireArguments().getParcelable("com.belmerio.passenger.EXTRA_START_LOCATION")
			endLocation = requireArguments().getParcelable("com.belmerio.passenger.EXTRA_END_LOCATION")
		}
		
		activity = getActivity() as AppCompatActivity
		prefs = AppPreferences(activity)
		
		// If Realm has not been set up yet, getDefaultInstance throws IllegalStateException, so
		// the app initialises Realm and the call is retried once.
		try {
			realmDB = Realm.getDefaultInstance()
		} catch (e: IllegalStateException) {
			MyApplication.initRealm(activity)
			realmDB = Realm.getDefaultInstance()
		}
		
		// Automatic navigation
		var activeRide = realmDB.where(ActiveRide::class.java)
			.`in`("orderStatus", arrayOf(OrderStatus.Pending.value, OrderStatus.OfferMade.value))
			.notEqualTo("orderType", OrderType.Delivery.value)
			.findFirst()
		
		if (activeRide != null) {
			// Rides older than one hour are dropped. Example: a timestamp 61 minutes old gives
			// timestamp + 3,600,000 ms, which is less than now, so the ride is deleted and handled
			// as if none existed.
			if (activeRide.timestamp + 3600 * 1000L < System.currentTimeMillis()) {
				try {
					realmDB.beginTransaction()
					activeRide.deleteFromRealm()
					realmDB.commitTransaction()
				} catch (ex: Exception) {
					println(ex)
				}
				
				activeRide = null
			}
			
			if (activeRide != null) {
				
				// The ride's stored endpoints are copied into the fragment fields as well as into
				// the intent, so onMapReady later centres on this start point.
				startLocation = LocationModel(
					id = 0,
					placeId = null,
					latitude = activeRide.startLatitude,
					longitude = activeRide.startLongitude,
					name = activeRide.startName,
					address = activeRide.startAddress
				)
				endLocation = LocationModel(
					id = 0,
					placeId = null,
					latitude = activeRide.endLatitude,
					longitude = activeRide.endLongitude,
					name = activeRide.endName,
					address = activeRide.endAddress
				)
				// Per-kilometre pricing, for either taxi or share, uses its own offers screen;
				// otherwise the bidding offers screen opens. The same extras go to both.
				val intent = if (prefs.isTaxiByKm() || prefs.isShareByKm()) {
					Intent(activity, PendingOfferByKmActivity::class.java)
				} else {
					Intent(activity, PendingOffersActivity::class.java)
				}
				intent.putExtra(
					"com.belmerio.passenger.EXTRA_ORDER_ID",
					activeRide.orderId
				)
				intent.putExtra(
					"com.belmerio.passenger.EXTRA_ORDER_TYPE",
					activeRide.orderType
				)
				intent.putExtra("com.belmerio.passenger.EXTRA_PROMO_CODE",
					activeRide.promoCode
				)
				intent.putExtra(
					"com.belmerio.passenger.EXTRA_START_LOCATION",
					startLocation
				)
				intent.putExtra(
					"com.belmerio.passenger.EXTRA_END_LOCATION",
					endLocation
				)
				startActivity(intent)
			}
			else {
				showPendingDialogs()
			}
		} else {
			showPendingDialogs()
		}
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		
		binding = FragmentFindTaxiBinding.inflate(inflater, container, false)
		
		return binding!!.root
	}
	
	/**
	 * Checks Play services, then the location permission, wires the controls, decides which
	 * order-type buttons appear, and may start the in-app review flow. The fused location client
	 * is created only when Play services report SUCCESS.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		val googleAPI = GoogleApiAvailability.getInstance()
		val resultCode = googleAPI.isGooglePlayServicesAvailable(activity)
		var available = true
		if (resultCode != ConnectionResult.SUCCESS) {
			if (googleAPI.isUserResolvableError(resultCode))
				// A resolvable error shows the platform's error dialog; in every non-SUCCESS case
				// the location setup below is skipped.
				googleAPI.getErrorDialog(activity, resultCode, 1)?.show()
			available = false
		}
		
		// Request Location Access
		if (available) {
			fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
			
			val activity = activity
			
			// Permission request code 1 matches the check in onRequestPermissionsResult. When a
			// rationale is due, the request waits for the OK action on an indefinite snackbar;
			// otherwise it is asked at once. The flag stays false until the result arrives.
			locationPermissionGranted = if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
			) {
				true
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
					val snackbar = Snackbar.make(binding!!.mainLayout, activity.getString(R.string.enable_location_message), Snackbar.LENGTH_INDEFINITE)
					snackbar.setAction(activity.getString(R.string.ok)) {
						ActivityCompat.requestPermissions(
							activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1
						)
					}
					snackbar.show()
				} else {
					ActivityCompat.requestPermissions(
						activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1
					)
				}
				false
			}
		}
		
		// Map setup finishes asynchronously in onMapReady, which may run after the listeners below
		// are set.
		val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
		mapFragment.getMapAsync(this)
		
		binding!!.ivLocationPin.setOnClickListener { changeStartLocation() }
		binding!!.ivMyPlaces.setOnClickListener { startActivity(Intent(activity, MyPlacesActivity::class.java)) }
		binding!!.layoutDestinationHide.setOnClickListener { chooseOrderType() }
		binding!!.ivClose.setOnClickListener { hideDestinationPanel() }
		// Maps the checked button to an order type. An unknown id gives 0, which setOrderType
		// ignores, keeping the previous choice, though the panel still opens. Delivery also opens
		// the stores screen.
		binding!!.rgOrderType.setOnCheckedChangeListener { _, selectedId ->
			val type =
				when(selectedId) {
					R.id.rbAsap -> OrderType.Asap.value
					R.id.rbTaxi -> OrderType.Taxi.value
					R.id.rbTaxiByKm -> OrderType.TaxiByKm.value
					R.id.rbShare -> OrderType.Share.value
					R.id.rbShareByKm -> OrderType.ShareByKm.value
					R.id.rbDelivery -> OrderType.Delivery.value
					R.id.rbPrivateByKm -> OrderType.Private.value
					else -> 0
				}

			setOrderType(type = type)
			if (selectedId == R.id.rbDelivery) startActivity(Intent(activity, StoresActivity::class.java))
		}
		binding!!.txtStartAddress.setOnClickListener(ViewClickListener(this, 6))
		binding!!.ivOpen.setOnClickListener { changeStartLocation() }
		binding!!.txtMyPlaces.setOnClickListener { startActivity(Intent(activity, MyPlacesActivity::class.java)) }
		// Counts the order-type buttons left visible, one for each enabled preference plus
		// delivery for one country.
		var orderTypeCount = 0
		
		if (prefs.isTaxiByBidding()) {
			orderTypeCount++
			binding!!.rbTaxi.visibility = View.VISIBLE
		} else {
			binding!!.rbTaxi.visibility = View.GONE
		}
		
		if (prefs.isShareByBidding()) {
			orderTypeCount++
			binding!!.rbShare.visibility = View.VISIBLE
		} else {
			binding!!.rbShare.visibility = View.GONE
		}
		
		if (prefs.isPrivateByKm()) {
			orderTypeCount++
			binding!!.rbPrivateByKm.visibility = View.VISIBLE
		} else {
			binding!!.rbPrivateByKm.visibility = View.GONE
		}
		
		if (prefs.isTaxiByKm()) {
			orderTypeCount++
			binding!!.rbTaxiByKm.visibility = View.VISIBLE
		} else {
			binding!!.rbTaxiByKm.visibility = View.GONE
		}
		
		if (prefs.isShareByKm()) {
			orderTypeCount++
			binding!!.rbShareByKm.visibility = View.VISIBLE
		} else {
			binding!!.rbShareByKm.visibility = View.GONE
		}
		
		if (prefs.isAsap()) {
			orderTypeCount++
			binding!!.rbAsap.visibility = View.VISIBLE
		} else {
			binding!!.rbAsap.visibility = View.GONE
		}
		
		val countryCode = prefs.getCountryCode()
		// Unknown country codes fall back to the first entry, so delivery stays hidden for them.
		val country = when (countryCode) {
			CountryCode.Macedonia.value -> Country.Macedonia.value
			CountryCode.Cameroon.value -> Country.Cameroon.value
			CountryCode.Ghana.value -> Country.Ghana.value
			else -> Country.Macedonia.value
		}
		if (country == Country.Cameroon.value) {
			orderTypeCount++
			binding!!.rbDelivery.visibility = View.VISIBLE
		} else {
			binding!!.rbDelivery.visibility = View.GONE
		}
		
		// Two or more options show the radio group. With exactly one, the group is hidden, that
		// type is preselected in the precedence order of the when below, and the destination panel
		// opens straight away. With none, the group is simply hidden.
		if (orderTypeCount > 1) {
			binding!!.rgOrderType.visibility = View.VISIBLE
		} else {
			binding!!.rgOrderType.visibility = View.GONE
			if (orderTypeCount == 1) {
				when {
					prefs.isTaxiByBidding() -> selectedOrderType = OrderType.Taxi.value
					prefs.isTaxiByKm() -> selectedOrderType = OrderType.TaxiByKm.value
					prefs.isPrivateByKm() -> selectedOrderType = OrderType.Private.value
					prefs.isShareByBidding() -> selectedOrderType = OrderType.Share.value
					prefs.isShareByKm() -> selectedOrderType = OrderType.ShareByKm.value
					prefs.isAsap() -> selectedOrderType = OrderType.Asap.value
					prefs.isDelivery() -> selectedOrderType = OrderType.Delivery.value
				}
				showDestinationPanel()
			}
		}

		// After more than two ended orders, that is three or more, the review dialog component is
		// enabled and a review flow is requested; it launches only if the request task succeeds.
		if (prefs.getEndedOrders() > 2) {
			val pm: PackageManager = activity.packageManager
			val componentName = ComponentName(activity.packageName, PlayCoreDialogWrapperActivity::class.java.name)
			pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)

			val context = activity.applicationContext?: activity
			reviewManager = reviewManager ?: ReviewManagerFactory.create(context)
			val request = reviewManager!!.requestReviewFlow()
			request.addOnCompleteListener { task ->
				if (task.isSuccessful) {
					reviewManager!!.launchReviewFlow(activity, task.result).addOnSuccessListener(ActionDispatcher(ReviewFragment.over(prefs), 0))
				}
			}
		}
	}

	/**
	 * Tap handler of the active-order snackbar, because updateActiveOrderSnackbar passes this
	 * fragment as its listener. It does nothing unless both a count and a non-zero order id are
	 * known.
	 */
	override fun onClick(view: View) {
		if (activeOrderCount > 0 && activeOrderId != 0L) {
			val intent = Intent(activity, TrackDriverActivity::class.java)
			intent.putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", activeOrderId)
			startActivity(intent)
		}
	}
	
	/**
	 * Places the camera at zoom 14 on startLocation, on the last known fix, or on the default
	 * location, in that order of preference. It then installs the camera-idle listener that keeps
	 * currentLocation equal to the map centre.
	 */
	override fun onMapReady(googleMap: GoogleMap) {
		map = googleMap
		updateLocationPermission()
		
		if (startLocation != null) {
			map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(startLocation!!.latitude, startLocation!!.longitude), 14.0f))
			// A start point from arguments or a recent ride seeds currentLocation, so the fallback
			// address lookup has coordinates.
			if (currentLocation == null) {
				currentLocation = Location("GPS")
				currentLocation!!.latitude = startLocation!!.latitude
				currentLocation!!.longitude = startLocation!!.longitude
			}
			updateStartAddress()
		} else {
			if (currentLocation == null) {
				try {
					if (locationPermissionGranted) {
						// The success listener runs later on the main thread, so the default below
						// is applied first and then replaced if a non-null fix arrives. A null fix
						// leaves the default in place.
						val result = fusedLocationClient.lastLocation
						result.addOnSuccessListener(OnSuccessListener { locationResult ->
							locationResult?.let {
								currentLocation = it
								map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 14.0f))
								updateStartAddress()
							}
						})
					}
				} catch (e: SecurityException) {
					Logger.error("Exception: ${e.message}")
				}
				if (currentLocation == null) {
					currentLocation = Location("GPS")
					currentLocation!!.latitude = defaultLocation.latitude
					currentLocation!!.longitude = defaultLocation.longitude
					map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 14.0f))
				}
			} else {
				map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 14.0f))
			}
		}
		
		// Each idle camera stops the move, writes the target into currentLocation and posts an
		// LocationEvent for the new point. Its reply, an AddressResolvedEvent, comes to onEvent here, which
		// starts a lookup if it has no result.
		map!!.setOnCameraIdleListener {
			if (map != null && map!!.getCameraPosition().target != null) {
				
				// A denied permission drops the fix after the map is ready, so a holder is made again.
				currentLocation = currentLocation ?: Location("GPS")
				currentLocation!!.latitude = map!!.getCameraPosition().target.latitude
				currentLocation!!.longitude = map!!.getCameraPosition().target.longitude
				EventBus.getDefault().post(LocationEvent(currentLocation!!.latitude, currentLocation!!.longitude))
			}
		}
		
		map!!.setOnMapLoadedCallback { }
	}
	
	/**
	 * Handles only request code 1. An empty result array, which is what a cancelled request gives,
	 * counts as a denial just like an explicit refusal.
	 */
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		// If request is cancelled, the result arrays are empty.
		if (requestCode == 1) {
			locationPermissionGranted = !(grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
			updateLocationPermission()
		}
	}
	
	/**
	 * Called from the radio group; a zero type leaves selectedOrderType unchanged, but the panel
	 * opens either way.
	 */
	fun setOrderType(type: Int) {
		if (type != 0) {
			selectedOrderType = type
		}

		showDestinationPanel()
	}
	
	/**
	 * Resets the receive-offers flag to 0 and warns when neither GPS nor network location is
	 * enabled. It refreshes active orders, then shows either the active-order snackbar or, for an
	 * unapproved passenger, a grey approval notice at the top, which replaces it in
	 * statusSnackbar.
	 */
	override fun onResume() {
		super.onResume()

		prefs.setReceiveOffersFlag(0L)

		val activity = activity
		val lm = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
		val locationEnabled = lm != null &&
			(lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))

		if (!locationEnabled) {
			// Notify user that location services are disabled
			val builder = AlertDialog.Builder(activity)
			builder.setTitle(getString(R.string.unavailable_location))
			builder.setMessage(getString(R.string.please_restart_location_access))
			builder.setNegativeButton(getString(R.string.ignore), null)
			builder.setPositiveButton(getString(R.string.settings)) { _: DialogInterface?, _: Int ->
				val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
				startActivity(intent)
			}
			builder.create()
			builder.show()
		}

		this.refreshActiveOrders()
		if (activeOrderCount != 0) {
			var orders = orderRepository.getActiveOrders(realmDB)
			for (order in orders) {
				// Posts a change event for each active order that has no datetime or whose
				// datetime is more than 30 minutes old. Example: an order timed 40 minutes ago
				// gives datetime + 1,800,000 ms, which is earlier than now, so an event is posted
				// for it.
				if (OrderStatusGroups.activeStatuses.contains(order.orderStatus) && (order.datetime == 0L || order.datetime + TimeUnit.MINUTES.toMillis(30) < System.currentTimeMillis())) {
					EventBus.getDefault().post(OrderChangedEvent(order.orderId, true))
				}
			}
		}
		
		this.updateActiveOrderSnackbar()

		if (!prefs.isPassengerApproved()) {
			val snackbar = TSnackbar.make(binding!!.mainLayout, getString(R.string.error_waiting_approval), TSnackbar.LENGTH_INDEFINITE)
			val snackbarView = snackbar.view
			// The cast requires the snackbar's parent to be a CoordinatorLayout; the top gravity
			// only works with those params.
			val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
			params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
			snackbarView.layoutParams = params
			snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray))

			val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
			textView.setTextColor(Color.WHITE)

			snackbar.show()

			statusSnackbar = snackbar
		}
	}
	
	/**
	 * Does nothing until the map exists. A granted permission turns on the my-location layer and
	 * button. Otherwise both are turned off, currentLocation is dropped and the grant is checked
	 * again. If the grant now exists, only the flag is updated here; if not, the same
	 * request-code-1 prompt as onViewCreated is shown.
	 */
	fun updateLocationPermission() {
		val map = this.map?: return

		try {
			if (locationPermissionGranted) {
				map.setMyLocationEnabled(true)
				map.uiSettings?.isMyLocationButtonEnabled = true
			} else {
				map.setMyLocationEnabled(false)
				map.uiSettings?.isMyLocationButtonEnabled = false
				currentLocation = null
				
				val activity = activity
				
				if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED
				) {
					locationPermissionGranted = true
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
						val snackbar = Snackbar.make(binding!!.mainLayout, activity.getString(R.string.enable_location_message), Snackbar.LENGTH_INDEFINITE)
						snackbar.setAction(activity.getString(R.string.ok)) {
							ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
						}
						snackbar.show()
					} else {
						ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
					}
					locationPermissionGranted = false
				}
			}
		} catch (e: SecurityException) {
			Logger.error("Error%s", e.message)
		}
	}
	
	/**
	 * Builds the start location from a structured address. address1 joins road, suburb, city,
	 * postcode and country through the s_s format, inserting a ", " piece only when the field just
	 * before is non-empty. For example, road and city with no suburb get no separator piece. The
	 * short name joins house, house number and road, falling back to displayName and then
	 * address1.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: AddressResolvedEvent) {
		Logger.debug(event.toString())
		
		if (event.result?.address != null) {
			var address1 = event.result!!.address.road?: ""
			var startAddress = ""

			if (!event.result!!.address.suburb.isNullOrEmpty()) {
				if (!event.result!!.address.road.isNullOrEmpty()) {
					address1 = String.format(getString(R.string.s_s), address1, ", ")
				}
				address1 = String.format(getString(R.string.s_s), address1, event.result!!.address.suburb)
			}
			if (!event.result!!.address.city.isNullOrEmpty()) {
				if (!event.result!!.address.suburb.isNullOrEmpty()) {
					address1 = String.format(getString(R.string.s_s), address1, ", ")
				}
				address1 = String.format(getString(R.string.s_s), address1, event.result!!.address.city)
			}
			if (!event.result!!.address.postcode.isNullOrEmpty()) {
				if (!event.result!!.address.city.isNullOrEmpty()) {
					address1 = String.format(getString(R.string.s_s), address1, ", ")
				}
				address1 = String.format(getString(R.string.s_s), address1, event.result!!.address.postcode)
			}
			if (!event.result!!.address.country.isNullOrEmpty()) {
				if (!event.result!!.address.postcode.isNullOrEmpty()) {
					address1 = String.format(getString(R.string.s_s), address1, ", ")
				}
				address1 = String.format(getString(R.string.s_s), address1, event.result!!.address.country)
			}

			if (!event.result!!.address.house.isNullOrEmpty()) {
				startAddress = event.result!!.address.house!!
			}

			if (!event.result!!.address.houseNumber.isNullOrEmpty()) {
				startAddress = String.format(getString(R.string.s_s), startAddress, event.result!!.address.houseNumber)
			}

			if (!event.result!!.address.road.isNullOrEmpty()) {
				startAddress = String.format(getString(R.string.s_s), startAddress, event.result!!.address.road)
			}

			if (startAddress.isEmpty()) {
				startAddress = event.result!!.displayName?: address1
			}

			// An existing startLocation is updated in place rather than replaced, so its id is
			// reset to 0 and every field is overwritten.
			if (startLocation != null) {
				startLocation!!.id = 0
				startLocation!!.placeId = event.result!!.placeId
				startLocation!!.name = startAddress
				startLocation!!.address = address1
				startLocation!!.latitude = event.result!!.latitude
				startLocation!!.longitude = event.result!!.longitude
			} else {
				startLocation = LocationModel(
					id = 0,
					placeId = event.result!!.placeId,
					latitude = event.result!!.latitude,
					longitude = event.result!!.longitude,
					name = startAddress,
					address = address1
				)
			}
			
			updateStartAddress()
		} else {
			// With no structured address, a background lookup is queued under job id 101 for
			// currentLocation, which holds the latest map centre.
			val intent = Intent(activity, FetchAddressIntentService::class.java)
			intent.putExtra("com.belmerio.passenger.LOCATION_DATA_EXTRA", currentLocation)
			JobIntentService.enqueueWork(activity, FetchAddressIntentService::class.java, 101, intent)
		}
	}

	/**
	 * Status 0 is treated as success and copies the result into startLocation, keeping the same
	 * object if there is one. Any other status leaves the start point untouched and shows a
	 * centred long toast.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: AddressResultEvent) {
		Logger.debug(event.toString())
		
		if (event.status == 0) {
			if (startLocation != null) {
				startLocation!!.id = 0
				startLocation!!.placeId = event.placeId
				startLocation!!.name = event.name
				startLocation!!.address = event.address
				startLocation!!.latitude = event.latitude
				startLocation!!.longitude = event.longitude
			} else {
				startLocation = LocationModel(
					id = 0,
					placeId = event.placeId,
					latitude = event.latitude,
					longitude = event.longitude,
					name = event.name,
					address = event.address
				)
			}
			
			updateStartAddress()
		} else {
			val toast = Toast.makeText(activity, getString(R.string.unavailable_location_to_pick), Toast.LENGTH_LONG)
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
			toast.show()
		}
	}
	
	fun updateStartAddress() {
		// Also true when startLocation itself is null. The loading text and spinner then show and
		// the destination panel is hidden, so no order can be started without a start address.
		if (startLocation?.name == null && startLocation?.address == null) {
			binding!!.txtStartAddress.text = getString(R.string.loading_address)
			binding!!.pbLoading.visibility = View.VISIBLE
			hideDestinationPanel()
		} else {
			binding!!.txtStartAddress.text = GeoUtils.instance.formatAddress(startLocation, activity)
			binding!!.pbLoading.visibility = View.GONE
		}
	}
	
	/**
	 * Defaults a zero order type to Taxi when bidding taxis are enabled, shows the panel and
	 * slides it up from its own height over 200 ms. The collapsed bar is hidden in its place.
	 */
	fun showDestinationPanel() {
		val layout = binding!!.layoutDestinationOpened

		if (selectedOrderType == 0) {
			if (prefs.isTaxiByBidding()) {
				selectedOrderType = OrderType.Taxi.value
			}
		}
		
		layout.visibility = View.VISIBLE
		
		val animate = TranslateAnimation(0f, 0f, layout.height.toFloat(), 0f)
		animate.duration = 200
		layout.startAnimation(animate)
		
		binding!!.layoutDestinationHide.visibility = View.GONE
	}
	
	/**
	 * Acts only while the panel is on screen. It restores the collapsed bar and starts a 200 ms
	 * slide down by the panel's height before marking the panel GONE.
	 */
	fun hideDestinationPanel() {
		val visibleLayout = binding!!.layoutDestinationOpened
		
		if (visibleLayout.isShown) {
			binding!!.layoutDestinationHide.visibility = View.VISIBLE
			
			val animate = TranslateAnimation(0f, 0f, 0f, visibleLayout.height.toFloat())
			animate.duration = 200
			visibleLayout.startAnimation(animate)
			
			visibleLayout.visibility = View.GONE
		}
	}
	
	/**
	 * Both endpoints are required. An Asap-only setup, with none of the four taxi or share modes
	 * enabled, forces Asap. Asap, Delivery or Private go ahead as chosen. When both taxi and share
	 * families are enabled, a non-zero choice is required. A single family goes ahead even with
	 * type 0, and no enabled service shows an error.
	 */
	private fun chooseOrderType() {
		if (startLocation != null && endLocation != null) {
			if (prefs.isAsap() && !prefs.isTaxiByBidding() && !prefs.isTaxiByKm() && !prefs.isShareByBidding() && !prefs.isShareByKm()) {
				selectedOrderType = OrderType.Asap.value
				orderTypeSelected()
			}
			else {
				if (selectedOrderType == OrderType.Asap.value || selectedOrderType == OrderType.Delivery.value || selectedOrderType == OrderType.Private.value) {
					orderTypeSelected()
				}
				else if ((prefs.isTaxiByBidding() || prefs.isTaxiByKm()) && (prefs.isShareByBidding() || prefs.isShareByKm())) {
					// 0 is treated as no choice made while both taxi and share modes are enabled.
					if (selectedOrderType == 0) {
						showMessageSnackbar(activity.getString(R.string.error_choose_available_options))
					}
					else {
						orderTypeSelected()
					}
				}
				else if (prefs.isTaxiByBidding() || prefs.isTaxiByKm() || prefs.isShareByBidding() || prefs.isShareByKm()) {
					orderTypeSelected()
				}
				else {
					showMessageSnackbar(activity.getString(R.string.error_no_available_services))
				}
			}
		} else {
			showMessageSnackbar(getString(R.string.error_please_set_locations))
		}
	}
	
	/**
	 * Per-kilometre modes send the order directly; all other modes go through startOrder.
	 * showPendingDialogs uses the same split.
	 */
	private fun orderTypeSelected() {
		if (!prefs.isTaxiByKm() && !prefs.isShareByKm()) {
			GeoUtils.instance.startOrder(activity, startLocation, endLocation, selectedOrderType, true)
		} else {
			GeoUtils.instance.sendOrder(activity, startLocation, endLocation, selectedOrderType)
		}
	}
	
	/**
	 * Requires onMapReady to have run, since it reads the camera. A missing start point is created
	 * at the map centre with no name or address, then the picker opens with the camera position
	 * and the start location under type 1.
	 */
	private fun changeStartLocation() {
		if (startLocation == null) {
			startLocation = LocationModel(
				id = 0,
				placeId = null,
				latitude = map!!.getCameraPosition().target.latitude,
				longitude = map!!.getCameraPosition().target.longitude,
				name = null,
				address = null
			)
		}
		
		val intent = Intent(activity, MapPickerActivity::class.java)
		intent.putExtra(MapPickerActivity.EXTRA_POSITION, map!!.getCameraPosition())
		intent.putExtra(MapPickerActivity.EXTRA_LOCATION, startLocation)
		intent.putExtra(MapPickerActivity.EXTRA_TYPE, 1)
		startActivity(intent)
	}
	
	/**
	 * Shows an indefinite warning-coloured snackbar at the top and stores it as statusSnackbar.
	 * While it is held, ActiveOrderEvent will not rebuild the active-order snackbar.
	 */
	fun showMessageSnackbar(message: String) {
		val activity = activity
		val snackbar = TSnackbar.make(binding!!.mainLayout, message, TSnackbar.LENGTH_INDEFINITE)
		val snackbarView = snackbar.view
		val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
		params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
		snackbarView.layoutParams = params
		snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.warning))
		
		val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
		textView.setTextColor(Color.WHITE)
		
		snackbar.show()
		
		statusSnackbar = snackbar
	}
	
	/**
	 * Sets defaultLocation, starts an order at once when both endpoints came in as arguments,
	 * shows the first tutorial once, and shows the password-change prompt once. Each one-time flag
	 * is written before or after its dialog, so it appears only on the first pass.
	 */
	fun showPendingDialogs() {
		
		val home: SavedPlace? = realmDB.where(SavedPlace::class.java)
			.equalTo("placeType", AddressType.Home.value)
			.findFirst()
		val office: SavedPlace? = realmDB.where(SavedPlace::class.java)
			.equalTo("placeType", AddressType.Office.value)
			.findFirst()
		
		defaultLocation = GeoUtils.instance.getDefaultLocation(prefs)
		if (startLocation != null && endLocation != null) {
			if (!prefs.isTaxiByKm() && !prefs.isShareByKm()) {
				GeoUtils.instance.startOrder(activity, startLocation, endLocation, selectedOrderType, true)
			} else {
				GeoUtils.instance.sendOrder(activity, startLocation, endLocation, selectedOrderType)
			}
		}
		
		// Show the first tutorial only once
		if (prefs.sharedPreferences.getBoolean("show_tutorial_1", true)) {

			// The tutorial text depends on the country code returned for the stored preferences.
			if (GeoUtils.instance.getCountry(prefs) == "MK") {
				GeoUtils.instance.showTutorial(activity, getString(R.string.tutorial1))
			} else {
				GeoUtils.instance.showTutorial(activity, getString(R.string.tutorial1_1))
			}

			val editor = prefs.sharedPreferences.edit()
			editor.putBoolean("show_tutorial_1", false)
			editor.apply()
		}
		
		// The flag is cleared before the dialog is built, so the prompt does not come back even if
		// it is dismissed.
		if (prefs.sharedPreferences.getBoolean("password_reset", false)) {
			val editor = prefs.sharedPreferences.edit()
			editor.putBoolean("password_reset", false)
			editor.apply()
			
			val builder = AlertDialog.Builder(activity, R.style.Base_Theme_MaterialComponents_Light_Dialog_Bridge)
			builder.setTitle(getString(R.string.new_password1))
			builder.setMessage(getString(R.string.change_password_warning_message))
			builder.setPositiveButton(getString(R.string.change_password)) { _: DialogInterface?, _: Int ->
				startActivity(Intent(activity, SettingsActivity::class.java))
			}
			builder.setNegativeButton(getString(R.string.cancel)) { dialog: DialogInterface, _: Int ->
				dialog.cancel()
			}
			builder.create().show()
		}
	}

	/**
	 * Finds the first ride that is either an active delivery or a pending non-delivery order, and
	 * keeps its id for onClick. The count comes from a separate query and can be non-zero even
	 * when this query finds nothing.
	 */
	fun refreshActiveOrders() {
		var activeRide = realmDB.where(ActiveRide::class.java)
			.beginGroup()
			.`in`("orderStatus", OrderStatusGroups.activeStatuses)
			.equalTo("orderType", OrderType.Delivery.value)
			.endGroup()
			.or()
			.beginGroup()
			.`in`("orderStatus", OrderStatusGroups.pendingStatuses)
			.notEqualTo("orderType", OrderType.Delivery.value)
			.endGroup()
			.findFirst()
		if (activeRide != null) {
			activeOrderId = activeRide.orderId
		}

		activeOrderCount = orderRepository.countActiveOrders(realmDB)
	}

	/**
	 * One order gives the singular message and more than one the plural. Both snackbars route taps
	 * to onClick. A count of zero dismisses and forgets whatever snackbar is held.
	 */
	fun updateActiveOrderSnackbar() {
		if (activeOrderCount == 1) {
			statusSnackbar = GeoUtils.instance.showSnackbar(activity, binding!!.mainLayout, getString(R.string.active_order_message), Snackbar.LENGTH_INDEFINITE, this)
		} else if (activeOrderCount > 1) {
			statusSnackbar = GeoUtils.instance.showSnackbar(activity, binding!!.mainLayout, getString(R.string.active_orders_message), Snackbar.LENGTH_INDEFINITE, this)
		} else {
			statusSnackbar?.dismiss()
			statusSnackbar = null
		}
	}

	/**
	 * Any status change clears the held snackbar, so the next ActiveOrderEvent rebuilds it from
	 * fresh counts.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: OrderStatusEvent) {
		Logger.debug(event.toString())

		if (statusSnackbar != null) {
			statusSnackbar!!.dismiss()
		}
		statusSnackbar = null
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: ActiveOrderEvent) {
		Logger.debug(event.toString())

		if (statusSnackbar == null) {
			refreshActiveOrders()
			updateActiveOrderSnackbar()
		}
	}
	
	/**
	 * Drops the binding so the view can be released; binding!! calls after this point throw.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}
	
	/**
	 * Closes the Realm instance opened in onCreate; queries on realmDB are invalid afterwards.
	 */
	override fun onDestroy() {
		super.onDestroy()
		realmDB.close()
	}
}

// The preference flags, in the getter form this screen reads them in.
private fun AppPreferences.isTaxiByKm() = isTaxiByKm
private fun AppPreferences.isShareByKm() = isShareByKm
private fun AppPreferences.isTaxiByBidding() = isTaxiByBidding
private fun AppPreferences.isShareByBidding() = isShareByBidding
private fun AppPreferences.isPrivateByKm() = isPrivateByKm
private fun AppPreferences.isAsap() = isAsap
private fun AppPreferences.isDelivery() = isDelivery
private fun AppPreferences.isPassengerApproved() = isPassengerApproved
/**
 * onResume writes 0L here on each resume.
 */
private fun AppPreferences.setReceiveOffersFlag(value: Long) {
	receiveOffersFlag = value
}
