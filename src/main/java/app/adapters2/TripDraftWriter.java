package app.adapters2;

import com.belmerio.passenger.data.network.model.LocationModel;

import entities.ActiveRide;

import io.realm.Realm;

import enums.OrderStatus;

/**
 * Creates a pending active ride from the given addresses, locations, order type and promo value.
 */
public final class TripDraftWriter implements Realm.Transaction {
    public final long id;
    public final String startAddress;
    public final LocationModel startLocation;
    public final String endAddress;
    public final LocationModel endLocation;
    public final int count;
    public final float price;

    @Override
    public final void execute(Realm realm) {
        long id = this.id;
        String startAddress = this.startAddress;
        LocationModel startLocation = this.startLocation;
        String endAddress = this.endAddress;
        LocationModel endLocation = this.endLocation;
        int count = this.count;
        float price = this.price;

        // Each side is filled separately. A null location leaves that side's name and coordinates
        // unset, and only its address is written.
        ActiveRide rideDraft = realm.createObject(ActiveRide.class);
        if(rideDraft!=null) {
            rideDraft.setOrderId(id);
            rideDraft.setFromAddress(startAddress);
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
            rideDraft.setOrderStatus(OrderStatus.Pending.getValue());
            // The count argument is stored as the order type.
            rideDraft.setOrderType(count);
            // Any nonzero price counts as a used promo code. The price is stored as the promo
            // value either way, including 0.
            rideDraft.setUsedPromoCode(price!=0.0);
            rideDraft.setPromoCodeValue(price);
            rideDraft.setDatetime(System.currentTimeMillis());
        }
    }

    public TripDraftWriter(long j, String str, LocationModel locationModel, String str2, LocationModel locationModel2, int i, float f) {
        this.id = j;
        this.startAddress = str;
        this.startLocation = locationModel;
        this.endAddress = str2;
        this.endLocation = locationModel2;
        this.count = i;
        this.price = f;
    }
}
