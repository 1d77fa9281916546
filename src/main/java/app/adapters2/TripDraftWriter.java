/*
 * Creates a new `ActiveRide` in a Realm transaction from the order id, addresses, locations, type
 * and promo value given to the constructor. The ride starts as Pending and is stamped with the
 * current time.
 */
package app.adapters2;

import com.belmerio.passenger.data.network.model.LocationModel;

import entities.ActiveRide;

import io.realm.Realm;

import enums.OrderStatus;

public final class TripDraftWriter implements Realm.Transaction {
    public final long id;
    public final String startAddress;
    public final LocationModel startLocation;
    public final String endAddress;
    public final LocationModel endLocation;
    public final int orderType;
    public final float promoCodeValue;

    @Override
    public final void execute(Realm realm) {
        long id = this.id;
        String startAddress = this.startAddress;
        LocationModel startLocation = this.startLocation;
        String endAddress = this.endAddress;
        LocationModel endLocation = this.endLocation;
        int orderType = this.orderType;
        float promoCodeValue = this.promoCodeValue;

        // A new ride is created each time, without looking for an existing one with the same order
        // id.
        ActiveRide rideDraft = realm.createObject(ActiveRide.class);
        if(rideDraft!=null) {
            rideDraft.setOrderId(id);
            rideDraft.setFromAddress(startAddress);
            // The address strings are always stored. A null location leaves that end's name and
            // coordinates unset.
            if(startLocation!=null) {
                rideDraft.setFromName(startLocation.getName());
                rideDraft.setFromLatitude(startLocation.getLatitude());
                rideDraft.setFromLongitude(startLocation.getLongitude());
            }
            rideDraft.setToAddress(endAddress);
            if(endLocation!=null) {
                rideDraft.setToName(endLocation.getName());
                rideDraft.setToLatitude(endLocation.getLatitude());
                rideDraft.setToLongitude(endLocation.getLongitude());
            }
            // Every new ride starts in the Pending status.
            rideDraft.setOrderStatus(OrderStatus.Pending.getValue());
            // The orderType argument is stored as the order type.
            rideDraft.setOrderType(orderType);
            // Any nonzero promoCodeValue counts as a used promo code. The promoCodeValue is stored as the promo
            // value either way, including 0.
            rideDraft.setUsedPromoCode(promoCodeValue!=0.0);
            rideDraft.setPromoCodeValue(promoCodeValue);
            // The timestamp is taken when the transaction runs, not when the writer was built.
            rideDraft.setDatetime(System.currentTimeMillis());
        }
    }

    public TripDraftWriter(long orderId, String fromAddress, LocationModel fromLocation, String toAddress, LocationModel toLocation, int type, float promoValue) {
        this.id = orderId;
        this.startAddress = fromAddress;
        this.startLocation = fromLocation;
        this.endAddress = toAddress;
        this.endLocation = toLocation;
        this.orderType = type;
        this.promoCodeValue = promoValue;
    }
}
