package com.belmerio.passenger.ui.activities

import app.order.model.RouteItem
import io.realm.Realm
import q2.RideDraft

/**
 * Reads the route stored for an order (its draft: polyline, distance, duration and price).
 */
class RouteRepository {

    /** The route of [orderId], or null when none is stored. */
    fun getRoute(realm: Realm, orderId: Long): RouteItem? {
        val draft = realm.where(RideDraft::class.java).equalTo("orderId", orderId).findFirst() ?: return null
        return RouteItem(
            orderId, draft.distance, draft.duration, draft.polyline ?: "", draft.price, draft.currency ?: ""
        )
    }
}
