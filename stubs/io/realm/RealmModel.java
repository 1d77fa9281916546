// Stand-in for Realm's io.realm.RealmModel: the marker of classes the in-memory store can hold.
package io.realm;

public interface RealmModel {
}
