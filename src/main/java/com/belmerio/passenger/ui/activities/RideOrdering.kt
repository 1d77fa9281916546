package com.belmerio.passenger.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AlertDialog
import app.events.NewOrderEvent
import app.events.NewOrderResultEvent
import app.events.RouteRequestEvent
import app.listeners.DialogCancelListener
import app.order.model.RouteItem
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.model.LocationModel
import com.belmerio.passenger.data.network.model.RouteModel
import com.belmerio.passenger.data.network.request.body.NewOrderBody
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import entities.PromoCode
import events.RouteEvent
import maps.RouteOverlayHelper
import org.greenrobot.eventbus.EventBus
import utils.GeoUtils

/** What the two ride previews share: the route and its drawing, the promo codes, placing the order and its reply. */
internal object RideOrdering {

    /** Asks for the route between the two points, when both are set. */
    fun requestRoute(start: LocationModel?, end: LocationModel?) {
        if (start != null && end != null) EventBus.getDefault().post(RouteRequestEvent(start, end))
    }

    /** The route of the event as the order carries it, or null when there is none. */
    fun routeOf(event: RouteEvent?): RouteModel? {
        val route = event?.directions?.routes?.firstOrNull() ?: return null
        val leg = route.legs?.firstOrNull() ?: return null
        return RouteModel(route.overviewPolyline?.points ?: "", leg.distance.value, leg.duration.value, event.price, event.currency ?: "")
    }

    /** Draws the two points, and the route between them when known, and centres the map between them. */
    fun draw(activity: Activity, map: GoogleMap?, start: LocationModel?, end: LocationModel?, route: RouteModel?) {
        map ?: return
        map.clear()
        start?.let { map.addMarker(marker(activity, it, R.drawable.ic_vector_location_start)) }
        end?.let { map.addMarker(marker(activity, it, R.drawable.ic_vector_location_end)) }
        route?.takeIf { it.encodedPoints.isNotEmpty() }?.let { RouteOverlayHelper.create(activity, map, it.encodedPoints) }
        if (start != null && end != null) {
            val middle = LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(middle, 13f))
        } else (start ?: end)?.let { map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 14f)) }
    }

    private fun marker(activity: Activity, location: LocationModel, icon: Int) = MarkerOptions()
        .position(LatLng(location.latitude, location.longitude))
        .title(GeoUtils.getAddress(location, activity))
        .icon(ContextCompat.getDrawable(activity, icon)?.let {
            val bitmap = Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            it.draw(Canvas(bitmap))
            BitmapDescriptorFactory.fromBitmap(bitmap)
        })

    /** The passenger's stored promo codes after the "no code" entry 0. */
    fun loadPromoCodes(activity: Activity, codes: MutableList<String>, values: MutableList<Number>) {
        val realm = GeoUtils.getRealm(activity)
        try {
            realm.where(PromoCode::class.java).findAll().forEach {
                codes.add(it.code ?: return@forEach)
                values.add(it.value)
            }
        } finally {
            realm.close()
        }
    }

    /**
     * Sends the order (NewOrderEvent) when both points are set and a network is there; the progress
     * dialog returned stays until the reply. Null when nothing was sent.
     */
    fun placeOrder(
        activity: Activity, start: LocationModel?, end: LocationModel?, promoCode: String, promoCodeValue: Float,
        orderType: Int, note: String, route: RouteModel?
    ): AlertDialog? {
        if (start == null || end == null) {
            GeoUtils.showToast(activity, activity.getString(R.string.error_please_set_locations))
            return null
        }
        if (!GeoUtils.isNetworkAvailable(activity)) {
            GeoUtils.showToast(activity, activity.getString(R.string.error_network_not_available))
            return null
        }
        val prefs = AppPreferences(activity)
        val body = NewOrderBody(prefs.userToken, prefs.userId, start, end, promoCode, orderType, note, route)
        val progress = AlertDialog.Builder(activity).setView(View.inflate(activity, R.layout.dialog_progress, null))
            .setCancelable(false).create()
        progress.show()
        EventBus.getDefault().post(NewOrderEvent(body, promoCodeValue))
        return progress
    }

    /**
     * The reply to the order: the waiting screen [next] opens with the order (bidding offers, or the
     * by-km wait with its route), or the server's error shows.
     */
    fun onOrderPlaced(activity: Activity, event: NewOrderResultEvent, next: Class<*>, route: RouteModel?) {
        val result = event.result
        if (result == null) {
            AlertDialog.Builder(activity)
                .setMessage(when (event.error?.statusCode) {
                    -1 -> R.string.error_network_not_available
                    401 -> R.string.error_user_unauthorized
                    else -> R.string.error_fail_to_order
                })
                .setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_RIDE_PREVIEW)
                .show()
            return
        }
        val body = event.body
        val intent = Intent(activity, next)
            .putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", result.orderId)
            .putExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", body.orderType)
            .putExtra("com.belmerio.passenger.EXTRA_PROMO_CODE", event.promoCodeValue)
            .putExtra("com.belmerio.passenger.EXTRA_START_LOCATION", body.startLocation)
            .putExtra("com.belmerio.passenger.EXTRA_END_LOCATION", body.endLocation)
        route?.let {
            intent.putExtra("com.belmerio.passenger.EXTRA_ROUTE_ITEM",
                RouteItem(result.orderId, it.distance, it.duration, it.encodedPoints, it.price, it.currency))
        }
        activity.startActivity(intent)
        activity.finish()
    }
}
