package repositories

import app.order.model.StoreItem
import io.realm.Realm

/** Reads the stores cached in Realm as list rows. */
class StoreRepository {

    fun getStores(realm: Realm): ArrayList<StoreItem> =
        realm.where(q2.StoreItem::class.java).findAll().mapTo(ArrayList()) {
            StoreItem(it.name, it.categoryName, it.idCategory, it.phoneNumber, it.infoUrl, it.description)
        }
}
