package utils

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.adapters2.OrderStatusUpdater
import app.callbacks.RetrofitProvider
import app.callbacks.ReverseGeocodeApi
import app.dialogs.TutorialDialog
import app.enums.Country
import app.enums.CountryCode
import app.listeners.SnackbarClickListener
import app.order.model.OrderHistoryItem
import app.orders.OrderStatusGroups
import app.prefs.AppPreferences
import com.androidadvance.topsnackbar.TSnackbar
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.model.LocationModel
import com.belmerio.passenger.data.network.model.RideModel
import com.belmerio.passenger.ui.MyApplication
import com.belmerio.passenger.ui.activities.RidePreviewActivity
import com.belmerio.passenger.ui.activities.RidePreviewByKmActivity
import com.google.android.gms.maps.model.LatLng
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import entities.ActiveRide
import entities.RideRecord
import enums.OrderStatus
import enums.OrderType
import io.realm.Realm

/**
 * The app's shared helpers for phones, addresses, locations and orders.
 */
object GeoUtils {

    /** The same helper, as the Kotlin callers reach it. */
    val instance: GeoUtils
        get() = this

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** A short toast centred on the screen, as the app's other messages are. */
    @JvmStatic
    fun showToast(context: Context, message: String) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        toast.show()
    }

    /** The ISO country code of a location, or null when it cannot be told. */
    @JvmStatic
    fun getCountryFromLocation(context: Context, location: Location): String? = try {
        @Suppress("DEPRECATION")
        Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.countryCode
    } catch (e: Exception) {
        null
    }

    /**
     * The reverse-geocoding client for the country of the last known location: the European server
     * for a European country, the other one elsewhere, the public one while no country is known.
     */
    @JvmStatic
    fun createClient(prefs: AppPreferences): ReverseGeocodeApi {
        val country = prefs.countryFromLastKnownLocation ?: return RetrofitProvider.INSTANCE.nominatimService(ReverseGeocodeApi::class.java)
        return if (country.uppercase() in EUROPE) RetrofitProvider.INSTANCE.nomeuService(ReverseGeocodeApi::class.java)
        else RetrofitProvider.INSTANCE.nomusService(ReverseGeocodeApi::class.java)
    }

    @JvmStatic
    fun createApiClient(prefs: AppPreferences): ReverseGeocodeApi = createClient(prefs)

    private val EUROPE = setOf(
        "AL", "AD", "AT", "BA", "BE", "BG", "BY", "CH", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR",
        "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MC", "MD", "ME", "MK", "MT", "NL", "NO", "PL", "PT", "RO", "RS",
        "SE", "SI", "SK", "SM", "UA", "XK"
    )

    /** The stored active ride of an order, or null. */
    @JvmStatic
    fun findActiveRide(realm: Realm, orderId: Long): ActiveRide? =
        realm.where(ActiveRide::class.java).equalTo("orderId", orderId).findFirst()

    /** Lets Kotlin callers write `GeoUtils()` for the shared helper. */
    operator fun invoke(): GeoUtils = this

    /** Whether [phone] is a valid number of the country with the dialling code [countryCode] ("+389"). */
    @JvmStatic
    fun isValidPhoneNumber(phone: String, countryCode: String?): Boolean {
        val util = PhoneNumberUtil.getInstance()
        val region = countryCode?.removePrefix("+")?.toIntOrNull()?.let { util.getRegionCodeForCountryCode(it) }
            ?: return false
        return try {
            util.isValidNumberForRegion(util.parse(phone, region), region)
        } catch (e: NumberParseException) {
            false
        }
    }

    @JvmStatic
    fun isValidPhone(phone: String, countryCode: String?): Boolean = isValidPhoneNumber(phone, countryCode)

    /** The message shown under a phone field whose number [isValidPhoneNumber] refused. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getPhoneNumberError(context: Context, phone: String, countryCode: String?): String =
        context.getString(R.string.error_invalid_phone_number)

    @JvmStatic
    fun getPhoneError(context: Context, phone: String, countryCode: String?): String =
        getPhoneNumberError(context, phone, countryCode)

    @JvmStatic
    fun getPhoneNumberErrorMessage(context: Context, phone: String, countryCode: String?): String =
        getPhoneNumberError(context, phone, countryCode)

    /**
     * The number typed in [field] as sent to the server: without spaces, and for Macedonia (+389)
     * without the leading 0 of a 9-digit number, as the phone update stores it.
     */
    @JvmStatic
    fun getPhoneNumber(field: EditText, prefs: AppPreferences): String {
        val number = field.text.toString().trim().replace(" ", "")
        return if (prefs.phoneCountryCode == "+389" && number.length == 9 && number.startsWith("0")) number.substring(1)
        else number
    }

    @JvmStatic
    fun getFullPhoneNumber(field: EditText, prefs: AppPreferences): String = getPhoneNumber(field, prefs)

    @JvmStatic
    fun formatPhoneNumber(field: EditText, prefs: AppPreferences): String = getPhoneNumber(field, prefs)

    @JvmStatic
    fun showMessage(context: Context, message: String) = showToast(context, message)

    @JvmStatic
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** The default Realm, set up first when the application has not done it yet. */
    @JvmStatic
    fun getRealm(context: Context): Realm = try {
        Realm.getDefaultInstance()
    } catch (e: IllegalStateException) {
        MyApplication.initRealm(context)
        Realm.getDefaultInstance()
    }

    /**
     * Where the map opens before any location is known: the capital of the passenger's country,
     * told by the phone's dialling code or else by the last known country; Skopje otherwise.
     */
    @JvmStatic
    fun getDefaultLocation(prefs: AppPreferences): LatLng = when {
        prefs.phoneCountryCode == "+237" || prefs.countryFromLastKnownLocation == "CM" -> LatLng(3.848, 11.5021)
        prefs.phoneCountryCode == "+233" || prefs.countryFromLastKnownLocation == "GH" -> LatLng(5.6037, -0.187)
        else -> LatLng(41.9981, 21.4254)
    }

    /** The name and the address of a place joined by a comma, each only when present; "" when neither is. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getAddress(location: LocationModel, context: Context): String =
        listOf(location.name, location.address).filterNot { it.isNullOrEmpty() }.distinct().joinToString(", ")

    /** The stored active ride of an order, or null. */
    @JvmStatic
    fun getOrder(realm: Realm, orderId: Long): ActiveRide? = findActiveRide(realm, orderId)

    /** Stores [status] on the active ride of the order, when there is one. */
    @JvmStatic
    fun updateOrderStatus(context: Context, status: Int, orderId: Long) {
        val realm = getRealm(context)
        try {
            countEndedOrder(context, realm, status, orderId)
            realm.executeTransaction(OrderStatusUpdater(this, orderId, status))
        } finally {
            realm.close()
        }
    }

    @JvmStatic
    fun handleOrderStatus(context: Context, status: Int, orderId: Long) = updateOrderStatus(context, status, orderId)

    @JvmStatic
    fun formatAddress(location: LocationModel?, context: Context): String =
        if (location == null) "" else getAddress(location, context)

    /** The ISO code of the passenger's country: the last known one, else the one of the phone's dialling code. */
    @JvmStatic
    fun getCountry(prefs: AppPreferences): String? = prefs.countryFromLastKnownLocation ?: when (prefs.phoneCountryCode) {
        CountryCode.Macedonia.value -> Country.Macedonia.value
        CountryCode.Cameroon.value -> Country.Cameroon.value
        CountryCode.Ghana.value -> Country.Ghana.value
        else -> null
    }

    /** Shows [message] in the tutorial dialog, once at a time. */
    @JvmStatic
    fun showTutorial(activity: AppCompatActivity, message: String) {
        val manager = activity.supportFragmentManager
        if (manager.findFragmentByTag("tag_tutorial_dialog") != null) return
        TutorialDialog().apply {
            arguments = Bundle().apply { putString("com.belmerio.passenger.EXTRA_MESSAGE", message) }
        }.show(manager, "tag_tutorial_dialog")
    }

    /** A banner at the top of [view] that hands a tap on it to [listener]. */
    @JvmStatic
    fun showSnackbar(activity: AppCompatActivity, view: View, message: String, duration: Int, listener: SnackbarClickListener): TSnackbar? {
        val snackbar = TSnackbar.make(view, message, duration)
        val snackbarView = snackbar.view
        (snackbarView.layoutParams as? CoordinatorLayout.LayoutParams)?.let {
            it.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            snackbarView.layoutParams = it
        }
        snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.warning))
        snackbarView.setOnClickListener { listener.onClick(it) }
        snackbar.show()
        return snackbar
    }

    /** Deliveries still under way, and rides whose driver is coming or driving. */
    private fun activeOrders(realm: Realm) = realm.where(ActiveRide::class.java)
        .beginGroup()
        .`in`("orderStatus", OrderStatusGroups.activeStatuses)
        .equalTo("orderType", OrderType.Delivery.value)
        .endGroup()
        .or()
        .beginGroup()
        .`in`("orderStatus", OrderStatusGroups.pendingStatuses)
        .notEqualTo("orderType", OrderType.Delivery.value)
        .endGroup()
        .findAll()

    @JvmStatic
    fun countActiveOrders(realm: Realm): Int = activeOrders(realm).size

    @JvmStatic
    fun getActiveOrders(realm: Realm): List<ActiveRide> = activeOrders(realm)

    /** The active orders as list rows. */
    @JvmStatic
    fun loadOrders(realm: Realm): ArrayList<OrderHistoryItem> = activeOrders(realm).mapTo(ArrayList()) {
        OrderHistoryItem(
            it.fromAddress, it.toAddress, it.driverName, it.driverCompany, it.orderId, it.orderType, it.orderStatus,
            it.isUsedPromoCode, it.promoCodeValue, it.price, it.discountPercent, it.discountFix, it.currency ?: "MKD",
            it.rating, it.datetime
        )
    }

    /** The stored ride history, newest first. */
    @JvmStatic
    fun query(realm: Realm): List<RideRecord> = realm.where(RideRecord::class.java).findAll().sortedByDescending { it.datetime }

    /** Stores a ride of the server's history, replacing the stored one of the same order. */
    @JvmStatic
    fun storeRide(ride: RideModel, realm: Realm) {
        val record = realm.where(RideRecord::class.java).equalTo("orderId", ride.orderId).findFirst()
            ?: realm.createObject(RideRecord::class.java, ride.orderId)
        record.fromAddress = ride.fromAddress
        record.toAddress = ride.toAddress
        record.driverName = ride.driverName
        record.driverCompany = ride.driverCompany
        record.orderType = ride.orderType
        record.orderStatus = ride.orderStatus
        record.isUsedPromoCode = ride.usedPromoCode
        record.promoCodeValue = ride.promoCodeValue
        record.price = ride.price
        record.discountPercent = ride.discountPercent
        record.discountFix = ride.discountFix
        record.currency = ride.currency ?: "MKD"
        record.rating = ride.rating
        record.datetime = ride.datetime
    }

    /** The name of an order type (OrderType value) as the app shows it; "" for none. */
    @JvmStatic
    fun getOrderTypeName(orderType: Int, context: Context): String = when (orderType) {
        OrderType.Taxi.value -> context.getString(R.string.order_type_taxi)
        OrderType.Share.value -> context.getString(R.string.order_type_share)
        OrderType.Private.value -> context.getString(R.string.order_type_private_by_km)
        OrderType.Asap.value -> context.getString(R.string.order_type_asap)
        OrderType.Delivery.value -> context.getString(R.string.order_type_delivery)
        OrderType.TaxiByKm.value -> context.getString(R.string.order_type_taxi_by_km)
        OrderType.ShareByKm.value -> context.getString(R.string.order_type_share_by_km)
        else -> ""
    }

    /** Opens the preview of a bidding ride; [fromMap] tells that the main map placed it (its only caller). */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun startOrder(activity: AppCompatActivity, start: LocationModel?, end: LocationModel?, orderType: Int, fromMap: Boolean) {
        activity.startActivity(orderIntent(activity, RidePreviewActivity::class.java, start, end, orderType))
    }

    /** Opens the preview of a ride charged by km. */
    @JvmStatic
    fun sendOrder(activity: AppCompatActivity, start: LocationModel?, end: LocationModel?, orderType: Int) {
        activity.startActivity(orderIntent(activity, RidePreviewByKmActivity::class.java, start, end, orderType))
    }

    private fun orderIntent(context: Context, screen: Class<*>, start: LocationModel?, end: LocationModel?, orderType: Int) =
        Intent(context, screen)
            .putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", start)
            .putExtra("com.belmerio.passenger.EXTRA_END_LOCATION", end)
            .putExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", orderType)

    /** A stored ride that ends counts once towards the in-app review (FindTaxiFragment asks after more than 2). */
    @JvmStatic
    fun countEndedOrder(context: Context, realm: Realm, status: Int, orderId: Long) {
        val ride = findActiveRide(realm, orderId) ?: return
        if (status != OrderStatus.RideEnded.value || ride.orderStatus == status) return
        val prefs = AppPreferences(context)
        prefs.prefs.edit().putInt("number_of_ended_orders", prefs.getEndedOrders() + 1).apply()
    }
}
