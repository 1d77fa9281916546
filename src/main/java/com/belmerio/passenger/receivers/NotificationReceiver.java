/*
 * Turns app broadcasts about orders, offers, chat messages, forced logout, account approval and
 * driver arrival into system notifications that open a matching screen when tapped. onReceive
 * reads the action and its extras and picks a target activity, a title and a message. It hands
 * them, with a fixed id per kind and an icon, to showNotification, which builds the PendingIntent,
 * creates a channel per id on Oreo and later, and posts the notice. The context stored in mContext
 * by onReceive is what showNotification and drivenOrderId use, so onReceive must run first. Any
 * ordered broadcast is aborted afterwards, whether or not its action matched.
 */
package com.belmerio.passenger.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belmerio.passenger.R;
import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.belmerio.passenger.ui.activities.MainActivity;
import com.belmerio.passenger.ui.activities.MessagesActivity;
import com.belmerio.passenger.ui.activities.PendingOffersActivity;
import com.belmerio.passenger.ui.activities.RateDriverActivity;
import com.belmerio.passenger.ui.activities.TrackDriverActivity;

import entities.ActiveRide;
import enums.OrderStatus;
import enums.OrderType;
import io.realm.Realm;
import utils.GeoUtils;

public final class NotificationReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive; showNotification and drivenOrderId read it, so calling
     * them on an instance that has received no broadcast would use a null context.
     */
    public Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Intent intentToStart;
        // Title and message start empty. An empty title makes showNotification leave the content
        // title unset, so branches that never assign one post a notice without a title.
        String title = "";
        String message = "";
        // With no intent or no action nothing is posted, yet the ordered-broadcast abort below
        // still runs.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // compareTo returning 0 is a plain string equality test; the actions are tested in
                // turn and at most one branch runs.
                if (action.compareTo("com.belmerio.passenger.ACTION_ORDER_STATUS_CHANGED") == 0) {
                    // Missing extras fall back: the order id and status to 0, the change time to
                    // now, and the type to taxi. A status of 0 is then matched like any sent
                    // value.
                    long orderId = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0);
                    int orderStatus = intent.getIntExtra("com.belmerio.passenger.EXTRA_ORDER_STATUS", 0);
                    long orderStatusChangedDateTime = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_STATUS_CHANGE_DATE_TIME", System.currentTimeMillis());
                    int orderTypeInt = intent.getIntExtra("com.belmerio.passenger.EXTRA_ORDER_TYPE", OrderType.Taxi.getValue());
                    // Statuses where the order is live, from waiting through the ride, open driver
                    // tracking. A finished ride opens rating, and a fresh offer opens the offer
                    // list. Everything else, such as the cancel and no-show statuses, goes to the
                    // main screen.
                    if (orderStatus == OrderStatus.OfferAccepted.getValue() || orderStatus == OrderStatus.DriverToPULL.getValue() || orderStatus == OrderStatus.DriverOnPickUpLocation.getValue() ||
                            orderStatus == OrderStatus.RideStarted.getValue() || orderStatus == OrderStatus.OrderPreparing.getValue() || orderStatus == OrderStatus.Pending.getValue() || orderStatus == OrderStatus.DriverArrivedOnClientLocation.getValue()) {
                        intentToStart = new Intent(mContext, TrackDriverActivity.class);
                    } else if (orderStatus == OrderStatus.RideEnded.getValue()) {
                        intentToStart = new Intent(mContext, RateDriverActivity.class);
                    } else if (orderStatus == OrderStatus.OfferMade.getValue()) {
                        intentToStart = new Intent(mContext, PendingOffersActivity.class);
                    } else {
                        intentToStart = new Intent(mContext, MainActivity.class);
                    }

                    intentToStart.putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId);
                    intentToStart.putExtra("com.belmerio.passenger.EXTRA_ORDER_STATUS_CHANGE_DATE_TIME", orderStatusChangedDateTime);
                    // SINGLE_TOP lets a target activity that is already on top receive this intent
                    // through onNewIntent instead of being stacked again.
                    intentToStart.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // Statuses with no branch here keep the empty message set above, so the notice
                    // shows no text.
                    if (orderStatus == OrderStatus.Pending.getValue()) {
                        message = mContext.getString(R.string.order_preparing_message);
                    } else if (orderStatus == OrderStatus.OrderPreparing.getValue()) {
                        message = mContext.getString(R.string.order_preparing_message);
                    } else if (orderStatus == OrderStatus.OfferMade.getValue()) {
                        message = mContext.getString(R.string.new_offer_received_message);
                    } else if (orderStatus == OrderStatus.OfferAccepted.getValue()) {
                        message = mContext.getString(R.string.offer_accepted);
                    } else if (orderStatus == OrderStatus.DriverOnPickUpLocation.getValue()) {
                        // A delivery order at the pick-up location gets the delivery wording; taxi
                        // and any other type get the ride wording.
                        message = orderTypeInt == OrderType.Delivery.getValue() ? mContext.getString(R.string.driver_at_pick_up_location_delivery) : mContext.getString(R.string.driver_at_pick_up_location);
                    } else if (orderStatus == OrderStatus.DriverToPULL.getValue()) {
                        message = mContext.getString(R.string.driver_to_pull);
                    } else if (orderStatus == OrderStatus.RideStarted.getValue()) {
                        message = mContext.getString(R.string.ride_started);
                    } else if (orderStatus == OrderStatus.RideEnded.getValue()) {
                        message = mContext.getString(R.string.ride_ended);
                    } else if (orderStatus == OrderStatus.CanceledByDriver.getValue()) {
                        message = mContext.getString(R.string.order_canceled_by_driver);
                    } else if (orderStatus == OrderStatus.CanceledByPassenger.getValue()) {
                        message = mContext.getString(R.string.order_canceled);
                    } else if (orderStatus == OrderStatus.CanceledByStore.getValue()) {
                        message = mContext.getString(R.string.order_canceled_by_store);
                    } else if (orderStatus == OrderStatus.DriverArrivedOnClientLocation.getValue()) {
                        message = mContext.getString(R.string.driver_arrive_on_location);
                    } else if (orderStatus == OrderStatus.PassengerNoShow.getValue()) {
                        message = mContext.getString(R.string.passenger_no_show);
                    }
                    // Pending and preparing share one title, as do the three cancel statuses; the
                    // ride progress statuses and no-show post without a title.
                    if (orderStatus == OrderStatus.Pending.getValue()) {
                        title = mContext.getString(R.string.order_preparing);
                    } else if (orderStatus == OrderStatus.OrderPreparing.getValue()) {
                        title = mContext.getString(R.string.order_preparing);
                    } else if (orderStatus == OrderStatus.OfferMade.getValue()) {
                        title = mContext.getString(R.string.new_offer_received);
                    } else if (orderStatus == OrderStatus.OfferAccepted.getValue()) {
                        title = "";
                    } else if (orderStatus == OrderStatus.DriverOnPickUpLocation.getValue()) {
                        title = "";
                    } else if (orderStatus == OrderStatus.DriverToPULL.getValue()) {
                        title = "";
                    } else if (orderStatus == OrderStatus.RideStarted.getValue()) {
                        title = "";
                    } else if (orderStatus == OrderStatus.RideEnded.getValue()) {
                        title = "";
                    } else if (orderStatus == OrderStatus.CanceledByDriver.getValue()) {
                        title = mContext.getString(R.string.canceled_order);
                    } else if (orderStatus == OrderStatus.CanceledByPassenger.getValue()) {
                        title = mContext.getString(R.string.canceled_order);
                    } else if (orderStatus == OrderStatus.CanceledByStore.getValue()) {
                        title = mContext.getString(R.string.canceled_order);
                    } else if (orderStatus == OrderStatus.DriverArrivedOnClientLocation.getValue()) {
                        title = mContext.getString(R.string.delivery_arrived);
                    } else if (orderStatus == OrderStatus.PassengerNoShow.getValue()) {
                        title = "";
                    }
                    // Every status change uses id 2, so each new status replaces the previous
                    // status notice instead of adding one. For example, RideEnded after
                    // RideStarted leaves only the ride-ended notice, which opens the rating
                    // screen.
                    showNotification(title, message, intentToStart, 2, R.drawable.ic_vector_car);
                } else if (action.compareTo("com.belmerio.passenger.ACTION_NEW_OFFER") == 0) {
                    Intent offersIntent;
                    long offerId = intent.getLongExtra("com.belmerio.passenger.EXTRA_OFFER_ID", 0);
                    offersIntent = new Intent(mContext, PendingOffersActivity.class);
                    offersIntent.putExtra("com.belmerio.passenger.EXTRA_OFFER_ID", offerId);
                    offersIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    title = mContext.getString(R.string.new_offer_received);
                    message = mContext.getString(R.string.new_offer_received_message);
                    // Offers use id 3, separate from status notices, even though OfferMade in the
                    // status branch shows the same text.
                    showNotification(title, message, offersIntent, 3, R.drawable.ic_vector_car);
                } else if (action.compareTo("com.belmerio.passenger.ACTION_NEW_MESSAGE") == 0) {
                    Intent messagesIntent;
                    long orderId = intent.getLongExtra("com.belmerio.passenger.EXTRA_ORDER_ID", 0);
                    messagesIntent = new Intent(mContext, MessagesActivity.class);
                    messagesIntent.putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId);
                    messagesIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    title = mContext.getString(R.string.new_message);
                    // The chat text itself is the body; a missing extra becomes an empty body.
                    message = intent.getStringExtra("com.belmerio.passenger.EXTRA_MESSAGE");
                    if (message == null) {
                        message = "";
                    }

                    showNotification(title, message, messagesIntent, 0, R.drawable.ic_vector_message_white);
                } else if (action.compareTo("com.belmerio.passenger.ACTION_FORCE_LOGOUT") == 0) {
                    // Both the forced logout and the approval notices reopen the app through its
                    // dispatch screen; they differ only in text and id.
                    Intent splashActivityIntent = new Intent(mContext, DispatchActivity.class);
                    splashActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    title = mContext.getString(R.string.logout_from_belmerio_passenger);
                    message = mContext.getString(R.string.login_from_other_device);
                    // Id 1 is the one showNotification treats specially: all of the app's
                    // notifications are cleared before this one is posted.
                    showNotification(title, message, splashActivityIntent, 1, R.drawable.ic_vector_warning);
                } else if (action.compareTo("com.belmerio.passenger.ACTION_USER_APPROVED") == 0) {
                    Intent splashActivityIntent = new Intent(mContext, DispatchActivity.class);
                    splashActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    title = mContext.getString(R.string.your_account_approval);
                    message = mContext.getString(R.string.your_account_approved);
                    // Id 5 keeps the approval notice apart from the logout one, so posting it
                    // clears nothing else.
                    showNotification(title, message, splashActivityIntent, 5, R.drawable.ic_vector_warning);
                } else if (action.compareTo("com.belmerio.passenger.ACTION_DRIVER_ARRIVED") == 0) {
                    // The push names no order: the ride whose driver is coming is the one to
                    // follow; with none stored the main screen opens. Like the other ride progress
                    // notices it has no title; id 4 is its own.
                    long orderId = drivenOrderId();
                    // When drivenOrderId returns 0, that value both selects the main screen and is
                    // still put as the order id extra.
                    Intent trackIntent = new Intent(mContext, orderId != 0 ? TrackDriverActivity.class : MainActivity.class);
                    trackIntent.putExtra("com.belmerio.passenger.EXTRA_ORDER_ID", orderId);
                    trackIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    message = mContext.getString(R.string.driver_arrive_on_location);
                    showNotification(title, message, trackIntent, 4, R.drawable.ic_vector_car);
                }
            }
        }
        // A screen registers this receiver ahead of the manifest's (higher priority) while it
        // shows; an ordered broadcast stops at the first one, so each notice is posted once.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    /** The stored ride (not a delivery) whose driver has taken it and not started it yet, else 0. */
    private long drivenOrderId() {
        // Each call opens its own Realm instance and closes it in finally, even if the query
        // throws.
        Realm realm = GeoUtils.getRealm(mContext);
        try {
            // Only the accepted, driver-on-the-way and at-pick-up statuses count, and delivery
            // orders are excluded; with several matches, findFirst returns the first in query
            // order.
            ActiveRide ride = realm.where(ActiveRide.class)
                    .in("orderStatus", new Integer[]{OrderStatus.OfferAccepted.getValue(), OrderStatus.DriverToPULL.getValue(),
                            OrderStatus.DriverOnPickUpLocation.getValue()})
                    .notEqualTo("orderType", OrderType.Delivery.getValue())
                    .findFirst();
            // The order id is read before the finally block closes the Realm, which matters
            // because a managed Realm object can no longer be read once its Realm is closed.
            return ride != null ? ride.getOrderId() : 0;
        } finally {
            realm.close();
        }
    }

    /**
     * Posts one notification whose id selects both its PendingIntent slot and its channel; a later
     * call with the same id replaces the notice shown under that id. mContext must be set and
     * title must be non-null, since its length is read.
     */
    public final void showNotification(final String title, final String message, final Intent intent, final int notificationId,
                                       final int resIcon) {

        Object systemService = mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the service is not a NotificationManager, the reference stays null and the channel
        // creation, clearing and posting below are all skipped.
        NotificationManager notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
        // The request code is the notification id and FLAG_UPDATE_CURRENT is set, so each kind has
        // one PendingIntent slot and the latest intent's extras overwrite those held by
        // notifications still on screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelName = "Belmerio Passenger";
        // The channel id given here is replaced by setChannelId below, so the notice goes to the
        // channel named by its id.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, channelName);
        notificationBuilder.setSmallIcon(resIcon);
        notificationBuilder.setContentText(message);
        // Auto-cancel removes the notice once the user taps it.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // The notification id doubles as the channel id.
        notificationBuilder.setChannelId(String.valueOf(notificationId));

        if (title.length() > 0) {
            notificationBuilder.setContentTitle(title);
        }

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName1 = mContext == null ? null : mContext.getString(R.string.belmerio_passenger_channel_name);
            String channelDescription = mContext == null ? null : mContext.getString(R.string.belmerio_passenger_description);
            // One channel per id, all with the same visible name and high importance. Creating a
            // channel whose id already exists does not reset its importance or vibration, so these
            // settings take hold only when the channel is first made.
            NotificationChannel channel = new NotificationChannel(String.valueOf(notificationId), channelName1, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The first value is a wait before vibrating; after it, on and off durations in
            // milliseconds alternate.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // Only the forced logout clears every notification this app has posted, such as a ride or
        // chat notice, before its own is shown.
        if (notificationId == 1) {
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        }
        if (notificationManager != null) {
            // Posting with an id already on screen updates that notification in place.
            notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
        }
    }
}
