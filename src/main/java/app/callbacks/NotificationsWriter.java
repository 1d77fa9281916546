/*
 * Stores the notifications from a network result into Realm inside a transaction, creating one
 * Notification per model keyed by its id. Kind 0 and every other kind write the same fields. They
 * differ only in that kind 0 reads results without a null check, while other kinds skip a null
 * result.
 */
package app.callbacks;

import com.belmerio.passenger.data.network.model.NotificationModel;
import com.belmerio.passenger.data.network.results.GetAllNotificationsResults;

import io.realm.Realm;

import q2.Notification;

public final class NotificationsWriter implements Realm.Transaction {
    public final int kind;
    public final GetAllNotificationsResults results;

    public NotificationsWriter(GetAllNotificationsResults results, int kind) {
        this.kind = kind;
        this.results = results;
    }

    @Override
    public final void execute(Realm realm) {
        switch (kind) {
            // A null results object makes this branch throw NullPointerException; a null or empty
            // list writes nothing.
            case 0:
                if (results.getNotifications() != null
                        && !results.getNotifications().isEmpty()) {
                    for (NotificationModel notification : results.getNotifications()) {
                        // The id is the primary key, so an id that is already stored, or repeated
                        // in the list, makes Realm's createObject throw and aborts the whole
                        // transaction.
                        Notification dbNotification = realm.createObject(Notification.class, notification.getId());
                        dbNotification.setTitle(notification.getTitle());
                        dbNotification.setMessage(notification.getMessage());
                        dbNotification.setDatetime(notification.getDatetime());
                        dbNotification.setRead(notification.getRead());
                    }
                }
                break;
            default:
                if (results != null
                        && !(results.getNotifications() == null
                        || results.getNotifications().isEmpty())) {
                    for (NotificationModel notification : results.getNotifications()) {
                        Notification dbNotification = realm.createObject(Notification.class, notification.getId());
                        dbNotification.setTitle(notification.getTitle());
                        dbNotification.setMessage(notification.getMessage());
                        dbNotification.setDatetime(notification.getDatetime());
                        dbNotification.setRead(notification.getRead());
                    }
                }
                break;
        }
    }
}
