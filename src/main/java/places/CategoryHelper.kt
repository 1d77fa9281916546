package places

import app.adapters2.PlaceEditWriter
import com.belmerio.passenger.data.network.request.body.AddMyPlaceBody
import com.belmerio.passenger.data.network.request.body.EditMyPlaceBody
import entities.PromoCode
import entities.SavedPlace
import enums.Language
import io.realm.Realm
import q2.StoreCategory

/**
 * Realm reads and writes of one kind of cached list: 2 saved places, 3 promo codes, 4 store
 * categories.
 */
class CategoryHelper(val kind: Int) {

    /** Names of the store categories in [language] (Macedonian or else English). */
    fun getCategoryNames(realm: Realm, language: String): ArrayList<String> =
        realm.where(StoreCategory::class.java).findAll().mapTo(ArrayList()) {
            (if (language == Language.Macedonian.value) it.nameMk else it.nameEn) ?: ""
        }

    /** Ids of the store categories, in the order of [getCategoryNames]. */
    fun getCategoryIds(realm: Realm): ArrayList<Long> =
        realm.where(StoreCategory::class.java).findAll().mapTo(ArrayList()) { it.id }

    fun findPromoCodes(realm: Realm): List<PromoCode> = realm.where(PromoCode::class.java).findAll()

    fun query(realm: Realm): List<SavedPlace> = realm.where(SavedPlace::class.java).findAll()

    fun findPlace(realm: Realm, id: Long): SavedPlace? =
        realm.where(SavedPlace::class.java).equalTo("id", id).findFirst()

    /** Stores a new place, not yet synced; the server's id replaces [SavedPlace.id] once it answers. */
    fun addMyPlace(realm: Realm, body: AddMyPlaceBody) {
        realm.executeTransaction {
            it.createObject(SavedPlace::class.java).apply {
                placeType = body.placeType
                placeId = body.placeId
                latitude = body.latitude
                longitude = body.longitude
                name = body.name
                address = body.address
                isSynced = false
            }
        }
    }

    fun editMyPlace(realm: Realm, body: EditMyPlaceBody) {
        realm.executeTransaction(PlaceEditWriter(this, body, 0))
    }
}
