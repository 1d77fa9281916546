// Stand-in for Realm's io.realm.RealmResults: the objects a query found, in store order, as a List.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/** A snapshot taken when the query ran; it does not follow later writes. */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** Deletes these objects from the store (inside a write transaction); false when there were none. */
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.store.checkWritable();
        if (objects.isEmpty()) {
            return false;
        }
        for (E object : objects) {
            realm.store.remove(object);
        }
        objects.clear();
        return true;
    }
}
