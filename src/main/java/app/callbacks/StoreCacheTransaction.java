/*
 * Realm transaction that writes a GetStoreResults reply into the local store cache. The mode
 * chosen at construction decides the work: 0 clears every StoreItem and StoreCategory and rewrites
 * both from the reply, while any other value only appends StoreItem rows. All writes go through
 * the Realm passed to execute.
 */
package app.callbacks;

import com.belmerio.passenger.data.network.model.StoreCategoryModel;
import com.belmerio.passenger.data.network.model.StoreModel;
import com.belmerio.passenger.data.network.results.GetStoreResults;

import io.realm.Realm;
import q2.StoreCategory;
import q2.StoreItem;

import java.util.Collection;
import java.util.Objects;

public final class StoreCacheTransaction implements Realm.Transaction {

	public final GetStoreResults storeResults;

	/**
	 * 0 means full replace, and every other value, negatives included, takes the append path.
	 */
	public final int mode;

	public StoreCacheTransaction(GetStoreResults storeResults, int variant) {
		this.mode = variant;
		this.storeResults = storeResults;
	}

	@Override
	public final void execute(Realm realm) {
		switch (mode) {
		case 0:
			// Replaces all cached stores and store categories.
			int index;
            index = 0;
            boolean isEmpty = true;
            final GetStoreResults getStoreResults = this.storeResults;
            // Deletion comes first, so a null or empty store list still leaves no stores cached;
            // storeResults itself must not be null on this path, because getStoreList is called on
            // it directly.
            realm.delete(StoreItem.class);
            realm.delete(StoreCategory.class);
            Collection storeList = getStoreResults.getStoreList();
            // A null list counts as empty and skips the loop.
            if (storeList != null) {
                isEmpty = storeList.isEmpty();
            }
            if (!isEmpty) {
                for (StoreModel storeModel : getStoreResults.getStoreList()) {
                    StoreItem storeItem = realm.createObject(StoreItem.class);
                    String name = storeModel.getName();
                    Objects.requireNonNull(storeItem);
                    storeItem.setName(name);
                    storeItem.setInfoUrl(storeModel.getInfoUrl());
                    storeItem.setPhoneNumber(storeModel.getPhoneNumber());
                    storeItem.setIdCategory(storeModel.getIdCategory());
                    storeItem.setCategoryName(storeModel.getCategoryName());
                    storeItem.setDescription(storeModel.getDescription());
                }
            }
            Collection storeCategories = getStoreResults.getStoreCategories();
            // Categories are written only when the list is non-null and non-empty, but the old
            // ones were already deleted above either way.
            if (storeCategories != null && !storeCategories.isEmpty()) {
                int size = getStoreResults.getStoreCategories().size();
                while (index < size) {
                    // The id becomes the new row's primary key, so the reply must not repeat an
                    // id, and the list is fetched again on each read inside the loop.
                    StoreCategory storeCategory = realm.createObject(StoreCategory.class, ((StoreCategoryModel) getStoreResults.getStoreCategories().get(index)).getId());
                    storeCategory.setNameEn(((StoreCategoryModel) getStoreResults.getStoreCategories().get(index)).getNameEn());
                    storeCategory.setNameMk(((StoreCategoryModel) getStoreResults.getStoreCategories().get(index)).getNameMk());
                    index++;
                }
            }
            return;
		default:
			// Adds the received stores without clearing the cache.
			boolean listEmpty = true;
            GetStoreResults getStoreResults2 = this.storeResults;
            // A null reply is accepted here and changes nothing, and categories are never touched
            // in this mode.
            if (getStoreResults2 != null) {
                Collection storeList2 = getStoreResults2.getStoreList();
                if (storeList2 != null) {
                    listEmpty = storeList2.isEmpty();
                }
                if (!listEmpty) {
                    for (StoreModel storeModel2 : getStoreResults2.getStoreList()) {
                        // Rows are created without a key, so running this mode twice with the same
                        // reply stores each store twice.
                        StoreItem storeItem2 = realm.createObject(StoreItem.class);
                        String name = storeModel2.getName();
                        Objects.requireNonNull(storeItem2);
                        storeItem2.setName(name);
                        storeItem2.setInfoUrl(storeModel2.getInfoUrl());
                        storeItem2.setPhoneNumber(storeModel2.getPhoneNumber());
                        storeItem2.setIdCategory(storeModel2.getIdCategory());
                        storeItem2.setCategoryName(storeModel2.getCategoryName());
                        storeItem2.setDescription(storeModel2.getDescription());
                    }
                }
            }
            return;
		}
	}
}
