package app.adapters2;

import entities.ActiveRide;

import utils.GeoUtils;

import io.realm.Realm;

/**
 * Sets the status of the active ride with the given order id. When no ride matches, nothing is
 * written and no ride is created.
 */
public final class OrderStatusUpdater implements Realm.Transaction {
    public final int state;
    public final long id;
    public final GeoUtils owner;

    public OrderStatusUpdater(GeoUtils wasdApplication, long orderId, int orderState) {
        this.owner = wasdApplication;
        this.id = orderId;
        this.state = orderState;
    }

    @Override
    public final void execute(Realm realm) {
        GeoUtils rideQuery = this.owner;
        long freightId = this.id;
        int status = this.state;
        ActiveRide order = rideQuery.findActiveRide(realm, freightId);
        if (order != null) {
            order.setOrderStatus(status);
        }
    }
}
