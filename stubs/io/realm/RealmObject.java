// Stand-in for Realm's io.realm.RealmObject: base of the entities; the stored instance is the managed one.
package io.realm;

public abstract class RealmObject implements RealmModel {
    /** The store holding this object, set when a Realm creates it; null while it is unmanaged. */
    transient RealmStore store;

    /** Removes this object from its store; only inside a write transaction. */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.checkWritable();
        if (!store.remove(this)) {
            throw new IllegalStateException(
                    "Object is no longer valid to operate on. Was it deleted by another thread?");
        }
    }

    /** An unmanaged object is valid; a managed one is valid while its store still holds it. */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObject) {
            RealmStore store = ((RealmObject) object).store;
            return store == null || store.contains(object);
        }
        return object != null;
    }
}
