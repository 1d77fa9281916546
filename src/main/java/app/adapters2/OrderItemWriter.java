/*
 * Bundles unrelated callbacks in one class. `first` and `second` change meaning with the interface
 * method and, for the two `execute` methods, with `mode`. It checks the event store for pending
 * events and records dropped or uploaded events. As a Realm transaction it upserts an active ride
 * from an `OrderItem` and posts its status, or stores a new promo code. It also chains two
 * deferred handlers, posts a fallback route event on a Realm error, and records a Remote Config
 * fetch outcome.
 */
package app.adapters2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.order.model.OrderItem;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import com.belmerio.passenger.data.network.results.AddPromoCodeResults;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;

import entities.ActiveRide;
import entities.PromoCode;

import events.OrderStatusEvent;
import events.RouteEvent;

import utils.GeoUtils;

import io.realm.Realm;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Ref;

public final class OrderItemWriter implements Realm.Transaction, Realm.Transaction.OnError, SQLiteEventStore.Function, SynchronizationGuard.CriticalSection, Deferred.DeferredHandler, Continuation {
    /**
     * Read only by the two `execute` methods: 0 selects the first branch, any other value the
     * second.
     */
    public final int mode;
    public final Object first;
    public final Object second;

    public OrderItemWriter(Object target, Object payload, int branch) {
        this.mode = branch;
        this.first = target;
        this.second = payload;
    }

    @Override
    public Object apply(Object value) {
        SQLiteEventStore store = (SQLiteEventStore) this.first;
        TransportContext transportContext = (TransportContext) this.second;
        Long backendId = store.getTransportContextId((SQLiteDatabase) value, transportContext);
        // With no stored id for the transport context, no event can reference it, so the answer is
        // false without a query.
        if (backendId == null) {
            return Boolean.FALSE;
        }
        // `LIMIT 1` makes this an existence check. The cursor is turned into the returned value by
        // `tryWithCursor` with the shared cursor function.
        Cursor cursor = store.getDb().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{backendId.toString()});
        return SQLiteEventStore.tryWithCursor(cursor, BinaryImageAdapter.cursorInstance);
    }

    @Override
    public Object execute() {
        Uploader uploader;
        // In a nonzero mode, `second` maps transport names to counts of invalid events. Each entry
        // is recorded as dropped, and `null` is returned.
        if(this.mode!=0) {
            uploader = (Uploader) this.first;
            final Map invalidEvents = (Map) this.second;

            for (Map.Entry entry : (Set<Map.Entry>)invalidEvents.entrySet()) {
                uploader.clientHealthMetricsStore.recordLogEventDropped(((Integer) entry.getValue()).intValue(), LogEventDropped.Reason.INVALID_PAYLOD, (String) entry.getKey());
            }

        } else {
            uploader = (Uploader) this.first;
            TransportContext transportContext = (TransportContext) this.second;
            // Mode 0 returns whether the event store still holds events for this transport
            // context.
            return uploader.eventStore.hasPendingEventsFor(transportContext);
        }
        return null;
    }

    @Override
    public final void handle(Provider provider) {
        Deferred.DeferredHandler firstHandler = (Deferred.DeferredHandler) this.first;
        Deferred.DeferredHandler secondHandler = (Deferred.DeferredHandler) this.second;
        // The same provider is given to `first` and then to `second`, in that order.
        firstHandler.handle(provider);
        secondHandler.handle(provider);
    }

    @Override
    public final void execute(Realm realm) {

        switch (this.mode) {
            case 0:
                GeoUtils geoUtils = (GeoUtils) this.first;

                OrderItem orderItem = (OrderItem) this.second;

                // An existing ride with this order id is updated in place. Otherwise a new
                // `ActiveRide` is created, with its order id set below.
                ActiveRide order = geoUtils.findActiveRide(realm, orderItem.orderId);
                if(order==null) {
                    order = realm.createObject(ActiveRide.class);
                }

                if(order!=null) {
                    // A null location leaves the existing from or to fields untouched, so partial
                    // updates keep earlier coordinates.
                    if(orderItem.fromLocation!=null) {
                        order.setFromAddress(orderItem.fromLocation.getAddress());
                        order.setFromName(orderItem.fromLocation.getName());
                        order.setFromLatitude(orderItem.fromLocation.getLatitude());
                        order.setFromLongitude(orderItem.fromLocation.getLongitude());
                    }
                    if(orderItem.toLocation!=null) {
                        order.setToAddress(orderItem.toLocation.getAddress());
                        order.setToName(orderItem.toLocation.getName());
                        order.setToLatitude(orderItem.toLocation.getLatitude());
                        order.setToLongitude(orderItem.toLocation.getLongitude());
                    }
                    order.setOrderId(orderItem.orderId);
                    order.setOrderStatus(orderItem.orderStatus);
                    order.setOrderType(orderItem.orderType);
                    order.setUsedPromoCode(orderItem.usedPromoCode);
                    order.setPromoCodeValue(orderItem.promoCodeValue);
                    order.setPackageCategory(orderItem.packageCategory);
                    order.setPackageWeight(orderItem.packageWeight);

                    order.setOrderPrice(orderItem.orderPrice);
                    order.setTotalPrice(orderItem.totalPrice);
                    order.setDeliveryPrice(orderItem.deliveryPrice);
                    order.setPayWhenArrive(orderItem.payWhenArrive);
                    order.setDeliveryTime(orderItem.deliveryTime);
                    order.setDeliveryType(orderItem.deliveryType);
                    // A null driver phone is stored as an empty string. The other strings are
                    // copied as they are.
                    order.setDriverPhone(orderItem.driverPhone!=null ? orderItem.driverPhone : "");
                    order.setStorePhone(orderItem.storePhone);
                    order.setStoreName(orderItem.storeName);

                    order.setPriceType(orderItem.priceType);
                    order.setPrice(orderItem.price);

                    order.setEta(orderItem.eta);
                    order.setDiscountPercent(orderItem.discountPercent);
                    order.setDiscountFix(orderItem.discountFix);
                    order.setCurrency(orderItem.currency);
                    order.setRating(orderItem.rating);
                    order.setDatetime(orderItem.datetime);

                    order.setDriverCompany(orderItem.driverCompany);
                    order.setDriverName(orderItem.driverName);
                    order.setVehicleCompanyNumber(orderItem.vehicleCompanyNumber);
                    order.setVehiclePlateNumber(orderItem.vehiclePlateNumber);
                    order.setVehicleModel(orderItem.vehicleModel);

                    // The status event is posted from inside the transaction, before it commits.
                    EventBus.getDefault().post(new OrderStatusEvent(orderItem.orderId, orderItem.orderStatus));
                }

                break;
            default:
                // In a nonzero mode, `first` is the code string and `second` the server's result.
                // A new `PromoCode` is created each time, without checking for an existing one
                // with the same code.
                String code = (String) this.first;
                AddPromoCodeResults addPromoCodeResults = (AddPromoCodeResults) this.second;

                PromoCode promoCode = realm.createObject(PromoCode.class);
                promoCode.setCode(code);
                promoCode.setValue(addPromoCodeResults.getValue());
                promoCode.setExpiresAt(addPromoCodeResults.getExpiresAt());
                promoCode.setType(addPromoCodeResults.getType());
                promoCode.setCurrency(addPromoCodeResults.getCurrency());
        }
    }

    @Override
    public final void onError(Throwable t) {
        // The refs hold the price and currency captured by the caller. The throwable is ignored,
        // and a sticky route event carrying only these two values is posted.
        Ref.FloatRef price = (Ref.FloatRef) this.first;
        Ref.ObjectRef currency = (Ref.ObjectRef) this.second;

        EventBus.getDefault().postSticky(new RouteEvent(null, price.element, (String) currency.element, null));
    }

    @Override
    public final Object then(Task task) {
        ConfigFetchHandler fetchHandler = (ConfigFetchHandler) this.first;
        Date fetchTime = (Date) this.second;
        // Record the outcome of the fetch in the metadata preferences
        if (task.isSuccessful()) {
            ConfigMetadataClient metadataClient = fetchHandler.frcMetadata;
            // Holding `frcInfoLock` keeps this write from interleaving with other metadata access
            // that uses the same lock.
            synchronized(metadataClient.frcInfoLock) {
                metadataClient.frcMetadata.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
            }
        } else {
            Exception exception = task.getException();
            // A failed task with no exception, such as a cancelled one, is passed on without
            // changing the metadata.
            if (exception == null) {
                return task;
            }
            // A throttled failure is stored as status 2 and any other failure as 1. Failures leave
            // the last fetch time unchanged.
            if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
                ConfigMetadataClient metadataClient = fetchHandler.frcMetadata;
                synchronized(metadataClient.frcInfoLock) {
                    metadataClient.frcMetadata.edit().putInt("last_fetch_status", 2).apply();
                }
            } else {
                ConfigMetadataClient metadataClient = fetchHandler.frcMetadata;
                synchronized(metadataClient.frcInfoLock) {
                    metadataClient.frcMetadata.edit().putInt("last_fetch_status", 1).apply();
                }
            }
        }
        // The original task is returned, so callers still see its result or exception.
        return task;
    }
}
