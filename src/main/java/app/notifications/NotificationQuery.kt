package app.notifications

import app.order.model.ItemCategory
import entities.SessionRecord
import io.realm.Realm
import q2.Notification

/** Realm reads of the notifications inbox ([kind] 2) and of its session records. */
class NotificationQuery(val kind: Int) {

    /** The stored notifications as list rows, newest first. */
    fun load(realm: Realm): ArrayList<ItemCategory> =
        realm.where(Notification::class.java).findAll().sortedByDescending { it.datetime }.mapTo(ArrayList()) {
            ItemCategory(it.id, it.title, it.message, it.datetime, it.isRead)
        }

    fun findMarkableRecord(realm: Realm, id: Long): Notification? =
        realm.where(Notification::class.java).equalTo("id", id).findFirst()

    fun findSessionRecord(realm: Realm, id: Long): SessionRecord? =
        realm.where(SessionRecord::class.java).equalTo("id", id).findFirst()
}
