/*
 * Handles Firebase Cloud Messaging for the passenger app: it keeps the device registration id in
 * shared preferences and reports it to the backend, and it routes each incoming data message by
 * its "type" key. Depending on the type, a message becomes an EventBus event, an ordered or plain
 * broadcast guarded by the app's notification-receiver permission, a system notification, or a
 * full local logout. Every type except 10 is acted on only while a user id and user token are
 * stored. Order-status messages (type 1) read the order type from the locally stored ActiveRide in
 * Realm. They pass the status to GeoUtils and RideNotifier, then choose between an
 * OrderStatusEvent and a status broadcast using the stored receive-offers flag.
 */
package com.belmerio.passenger.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belmerio.passenger.data.network.request.body.UpdateRegIdBody;
import com.belmerio.passenger.ui.MyApplication;
import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import enums.OrderStatus;
import enums.OrderType;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Objects;

import fragments.RegistrationIdUpdateCallback;

import entities.ActiveRide;

import app.callbacks.ActionDispatcher;
import app.callbacks.PassengerApi;
import app.callbacks.RetrofitProvider;

import events.NewOfferEvent;
import events.NotificationsChangedEvent;
import events.OfferChangedEvent;
import events.OrderChangedEvent;
import events.OrderStatusEvent;

import app.transport.Logger;

import app.prefs.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import notifications.RideNotifier;

import utils.GeoUtils;

public final class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Value of the receive-offers flag meaning "not set". Type 1 handling compares the stored flag
     * with it and resets the flag to it when an order is being prepared.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Stores the id under "firebase_registration_id" before any login check, so it is saved even
     * when nothing is sent. The backend call is made only when both "user_token" and "user_id" are
     * non-empty and the id is non-null. The request runs asynchronously and its result goes to
     * RegistrationIdUpdateCallback.
     */
    public static final void updateRegistrationId(String registrationId, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("firebase_registration_id", registrationId);
        editor.apply();
        String token = preferences.getString("user_token", "");
        assert token != null;
        if (token.length() > 0) {
            String userId = preferences.getString("user_id", "");
            assert userId != null;
            if (userId.length() > 0) {
                if (registrationId != null) {
                    String userToken = preferences.getString("user_token", "");
                    assert userToken != null;
                    String passengerId = preferences.getString("user_id", "");
                    assert passengerId != null;
                    UpdateRegIdBody updateRegIdBody = new UpdateRegIdBody(userToken, passengerId, registrationId);
                    PassengerApi updateRegIdService = RetrofitProvider.INSTANCE.backendService(PassengerApi.class);
                    updateRegIdService.updateRegId(updateRegIdBody).enqueue(new RegistrationIdUpdateCallback());
                }
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debug("remoteMessage is received:  " + remoteMessage);
        AppPreferences appPreferences = new AppPreferences(this);
        // Messages without a data payload or without a "type" key are dropped before any branch
        // runs.
        if (remoteMessage.getData().isEmpty() || !remoteMessage.getData().containsKey("type")) {
            return;
        }

        if ("1".equals(remoteMessage.getData().get("type")) && appPreferences.getUserId().length() > 0 && appPreferences.getUserToken().length() > 0) {
            // Both keys must be present.
            if (remoteMessage.getData().get("orderId") == null || remoteMessage.getData().get("orderStatus") == null) {
                return;
            }
            // Fallback values used by the finally block if parsing fails: status Pending, type
            // Delivery and order id 0.
            int orderStatus = OrderStatus.Pending.getValue();
            int orderType = OrderType.Delivery.getValue();
            long orderId = 0;
            Realm realm;
            try {
                realm = Realm.getDefaultInstance();
            } catch (IllegalStateException e) {
                // Realm is not set up yet, initialise it and try again
                MyApplication.initRealm(this);
                // If this second attempt also throws, the exception leaves the method before any
                // parsing or event posting.
                realm = Realm.getDefaultInstance();
            }
            try {
                // A non-numeric value throws NumberFormatException and is only logged below. For
                // example, orderStatus "abc" leaves status Pending and order id 0.
                orderStatus = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("orderStatus")));
                orderId = Long.parseLong(Objects.requireNonNull(remoteMessage.getData().get("orderId")));
                // The order type comes only from the local ActiveRide copy. When the ride is not
                // stored, it stays Delivery, which suppresses the status broadcast and forces an
                // OrderChangedEvent.
                RealmQuery<ActiveRide> query = realm.where(ActiveRide.class);
                query.equalTo("orderId", orderId);
                ActiveRide activeRide = query.findFirst();
                if (activeRide != null) {
                    orderType = activeRide.getOrderType();
                }
                GeoUtils geoUtils = GeoUtils.INSTANCE;
                geoUtils.handleOrderStatus(this, orderStatus, orderId);
                // The orderId != 0 check skips notifications when the id still holds its fallback
                // value.
                if (orderStatus == OrderStatus.OfferAccepted.getValue() && orderId != 0) {
                    RideNotifier rideNotifier = new RideNotifier(3);
                    rideNotifier.notifyOfferAccepted(this, orderId);
                } else if (orderStatus == OrderStatus.DriverOnPickUpLocation.getValue() && orderId != 0) {
                    RideNotifier rideNotifier = new RideNotifier(3);
                    rideNotifier.notifyDriverArrived(this, orderId);
                } else if (orderStatus == OrderStatus.OrderPreparing.getValue()) {
                    // Resetting the flag here makes the finally block below take the broadcast
                    // branch for this message.
                    appPreferences.setReceiveOffersFlag(DEFAULT_FLAG);
                }
            } catch (Exception e) {
                // Catches everything, including the NullPointerException from requireNonNull, so
                // the finally block always runs with whatever values were parsed before the
                // failure.
                Logger.error("error " + e.getLocalizedMessage());
            } finally {
                realm.close();
                // The flag is compared with the order id. An event is posted only when the flag is
                // set and names a different order. With flag 42 and order 57 the event is posted,
                // while flag 57 with order 57, or flag 0, leads to a broadcast.
                if (appPreferences.getReceiveOffersFlag() != DEFAULT_FLAG && orderId != appPreferences.getReceiveOffersFlag()) {
                    EventBus.getDefault().post(new OrderStatusEvent(orderId, orderStatus));
                } else {
                    // The values parsed in the try block are used here, so nothing is parsed
                    // outside its catch.
                    String datetimeStr = remoteMessage.getData().get("datetime");
                    // Only an all-digit datetime is used. "1700" gives 1700, while a missing
                    // value, "", or "-5" falls back to the current time.
                    Long datetimeLng = datetimeStr != null && datetimeStr.matches("\\d+") ? Long.parseLong(datetimeStr) : null;
                    broadcastOrderStatusChanged(orderId, orderStatus, datetimeLng != null ? datetimeLng : System.currentTimeMillis(), orderType);
                }
                // OrderChangedEvent is posted for every Delivery order, including rides missing
                // from Realm, and for any order whose status is a cancellation, ride end or
                // passenger no-show.
                if (orderType == OrderType.Delivery.getValue() || (orderStatus == OrderStatus.CanceledByDriver.getValue()
                        || orderStatus == OrderStatus.CanceledByStore.getValue() || orderStatus == OrderStatus.CanceledByPassenger.getValue()
                        || orderStatus == OrderStatus.RideEnded.getValue() || orderStatus == OrderStatus.PassengerNoShow.getValue())) {
                    EventBus.getDefault().post(new OrderChangedEvent(orderId, false));
                }
            }
        } else if ("2".equals(remoteMessage.getData().get("type")) && appPreferences.getUserId().length() > 0 && appPreferences.getUserToken().length() > 0) {
            String message = remoteMessage.getData().get("message");
            String orderId1 = remoteMessage.getData().get("orderId");
            Logger.info("new message notification intent is created");
            // Type 2 carries a chat message; the order id extra is included only when the payload
            // has one.
            Intent newMessageIntent = new Intent("com.belmerio.passenger.ACTION_NEW_MESSAGE");
            newMessageIntent.putExtra("com.belmerio.passenger.EXTRA_MESSAGE", message);
            newMessageIntent.putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId1 != null ? Long.parseLong(orderId1) : null);
            // An ordered broadcast reaches only receivers holding the permission, one at a time in
            // priority order.
            sendOrderedBroadcast(newMessageIntent, "com.belmerio.passenger.permission.NOTIFICATION_RECEIVER");
        } else if ("3".equals(remoteMessage.getData().get("type")) && appPreferences.getUserId().length() > 0 && appPreferences.getUserToken().length() > 0) {
            if (remoteMessage.getData().get("offerId") == null && remoteMessage.getData().get("offerId") == null) {
                return;
            }
            try {
                // The offer id is parsed twice. If the first parse fails, neither the event nor
                // the broadcast is sent.
                EventBus.getDefault().post(new NewOfferEvent(Long.parseLong(Objects.requireNonNull(remoteMessage.getData().get("offerId")))));
                long offerId = Long.parseLong(Objects.requireNonNull(remoteMessage.getData().get("offerId")));
                Intent newOfferIntent;
                Logger.debug("New offer");
                newOfferIntent = new Intent("com.belmerio.passenger.ACTION_NEW_OFFER");
                newOfferIntent.putExtra("com.belmerio.passenger.EXTRA_OFFER_ID", offerId);
                sendOrderedBroadcast(newOfferIntent, "com.belmerio.passenger.permission.NOTIFICATION_RECEIVER");
            } catch (Exception e) {
                Logger.error("format error: %s", e.getMessage());
            }
        } else if ("4".equals(remoteMessage.getData().get("type")) && appPreferences.getUserId().length() > 0 && appPreferences.getUserToken().length() > 0) {
            // types 4 to 6 need no handling
        } else if ("5".equals(remoteMessage.getData().get("type")) && appPreferences.getUserId().length() > 0 && appPreferences.getUserToken().length() > 0) {
        } else if ("6".equals(remoteMessage.getData().get("type")) && appPreferences.getUserId().length() > 0 && appPreferences.getUserToken().length() > 0) {
        } else if ("7".equals(remoteMessage.getData().get("type")) && appPreferences.getUserId().length() > 0 && appPreferences.getUserToken().length() > 0) {
            // Type 7 forces a logout. A Realm failure is only logged, so preferences are still
            // cleared and the app still restarts.
            try {
                Realm realm2 = Realm.getDefaultInstance();
                realm2.executeTransaction(Realm::deleteAll);
                realm2.close();
            } catch (Exception e) {
                Logger.error("error%s", e.getMessage());
            }
            AppPreferences.clear(this);
            Intent intent = new Intent(this, DispatchActivity.class);
            // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK
            // drops the existing back stack so the user cannot navigate back into logged-in
            // screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false);
            startActivity(intent);
            Logger.info("force logout notification intent is created");
            Intent broadcastIntent = new Intent("com.belmerio.passenger.ACTION_FORCE_LOGOUT");
            sendBroadcast(broadcastIntent, "com.belmerio.passenger.permission.NOTIFICATION_RECEIVER");
        } else if ("8".equals(remoteMessage.getData().get("type")) && appPreferences.getUserId().length() > 0 && appPreferences.getUserToken().length() > 0) {
            // Type 8 requires both a notification id and a datetime before anything is written.
            if (remoteMessage.getData().get("notificationId") == null || remoteMessage.getData().get("datetime") == null) {
                return;
            }

            Realm realm3 = Realm.getDefaultInstance();
            try {
                // The whole message is passed to ActionDispatcher inside an asynchronous Realm
                // transaction. NotificationsChangedEvent is posted in the finally block whether or
                // not scheduling succeeded.
                realm3.executeTransactionAsync(new ActionDispatcher(remoteMessage, 3), null, null);
            } catch (Exception e) {
                Logger.error("Error:%s", e.getMessage());
            } finally {
                realm3.close();
                EventBus.getDefault().post(new NotificationsChangedEvent());
            }
        } else if ("9".equals(remoteMessage.getData().get("type")) && appPreferences.getUserId().length() > 0 && appPreferences.getUserToken().length() > 0) {
            // Type 9 only signals that an offer changed; a bad id is logged and no event is
            // posted.
            if (remoteMessage.getData().get("offerId") != null) {
                try {
                    EventBus.getDefault().post(new OfferChangedEvent(Long.parseLong(Objects.requireNonNull(remoteMessage.getData().get("offerId")))));
                } catch (NumberFormatException e) {
                    Logger.error("format error: %s", e.getMessage());
                }
            }
        } else if ("10".equals(remoteMessage.getData().get("type"))) {
            // Type 10 is the only branch that runs without a stored user id and token. It writes
            // passenger_approved directly through the preferences object and then sends a plain
            // broadcast.
            Logger.error("User approved = 10");
            try {
                SharedPreferences.Editor editor = appPreferences.preferences.edit();
                editor.putBoolean("passenger_approved", true);
                editor.apply();
                Logger.info("Driver was approved");
                Intent approvedIntent = new Intent("com.belmerio.passenger.ACTION_USER_APPROVED");
                sendBroadcast(approvedIntent, "com.belmerio.passenger.permission.NOTIFICATION_RECEIVER");
            } catch (NumberFormatException e) {
                Logger.error("format error: %s", e.getMessage());
            }
        } else if ("11".equals(remoteMessage.getData().get("type")) && appPreferences.getUserId().length() > 0 && appPreferences.getUserToken().length() > 0) {
            // Type 11 sends a plain broadcast with no extras; which ride it refers to is not
            // carried in the intent.
            Logger.info("Driver Arrived intent is created");
            Intent broadcastIntent = new Intent("com.belmerio.passenger.ACTION_DRIVER_ARRIVED");
            sendBroadcast(broadcastIntent, "com.belmerio.passenger.permission.NOTIFICATION_RECEIVER");
        }

    }

    @Override
    public void onNewToken(String token) {
        // A refreshed token follows the same path as any other registration update: it is stored,
        // then sent only if a user is logged in.
        updateRegistrationId(token, MyFirebaseMessagingService.this);
    }

    /**
     * Broadcasts are sent only for non-Delivery orders. Delivery orders are left to the
     * OrderChangedEvent that onMessageReceived posts for them.
     */
    public final void broadcastOrderStatusChanged(long orderId, int newStatus, long newStatusDateTime, int orderType) {
        Logger.debug("Order status changed to " + newStatus);

        if (orderType != OrderType.Delivery.getValue()) {
            Intent broadcastIntent = new Intent("com.belmerio.passenger.ACTION_ORDER_STATUS_CHANGED");
            broadcastIntent.putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId);
            broadcastIntent.putExtra("com.belmerio.passenger.EXTRA_ORDER_STATUS", newStatus);
            broadcastIntent.putExtra("com.belmerio.passenger.EXTRA_ORDER_STATUS_CHANGE_DATE_TIME", newStatusDateTime);
            broadcastIntent.putExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", orderType);
            sendOrderedBroadcast(broadcastIntent, "com.belmerio.passenger.permission.NOTIFICATION_RECEIVER");
        }
    }
}
