/*
 * Sets the status of the active ride with a given order id, as one Realm transaction. It does
 * nothing when `GeoUtils` finds no such ride.
 */
package app.adapters2;

import entities.ActiveRide;

import utils.GeoUtils;

import io.realm.Realm;

public final class OrderStatusUpdater implements Realm.Transaction {
    public final int state;
    public final long id;
    public final GeoUtils owner;

    public OrderStatusUpdater(GeoUtils geoUtils, long orderId, int orderState) {
        this.owner = geoUtils;
        this.id = orderId;
        this.state = orderState;
    }

    @Override
    public final void execute(Realm realm) {
        ActiveRide order = owner.findActiveRide(realm, id);
        if (order != null) {
            order.setOrderStatus(state);
        }
    }
}
