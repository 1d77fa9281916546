/*
 * Serves two unrelated roles picked by interface method and `mode`. As an event-store function it
 * records, per transport, how many events are older than a cutoff, then deletes them. As a Realm
 * transaction, mode 0 replaces ride-used saved places matching a location with a new one. Any
 * other mode deletes a session record.
 */
package app.adapters2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belmerio.passenger.data.network.model.LocationModel;

import entities.SavedPlace;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import app.notifications.NotificationQuery;

import app.enums.AddressType;

public final class LocationPlaceWriter implements Realm.Transaction, SQLiteEventStore.Function {
    /**
     * Used as the age cutoff in `apply`, as the new place's id in mode 0, and as the session id
     * otherwise.
     */
    public final long timestampMs;
    public final Object payload;
    public final int mode;

    public LocationPlaceWriter(Object host, long timestampMs, int branch) {
        this.mode = branch;
        this.payload = host;
        this.timestampMs = timestampMs;
    }

    @Override
    public Object apply(Object entry) {
        SQLiteEventStore store = (SQLiteEventStore) this.payload;
        long cutoffMs = this.timestampMs;
        SQLiteDatabase database = (SQLiteDatabase) entry;
        // The count query and the delete share these arguments, so the counts reported match the
        // rows removed. Events stamped exactly at the cutoff are kept.
        String[] cutoffArgs = {String.valueOf(cutoffMs)};
        // Report the events that are about to be dropped for being too old, per transport
        Cursor eventCursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                cutoffArgs);
        try {
            while (eventCursor.moveToNext()) {
                int eventCount = eventCursor.getInt(0);
                String source = eventCursor.getString(1);
                // One dropped-event record is made per transport name, carrying that transport's
                // count.
                store.recordLogEventDropped(eventCount, LogEventDropped.Reason.MESSAGE_TOO_OLD, source);
            }
        } finally {
            // Closing in `finally` releases the cursor even if recording a drop throws.
            eventCursor.close();
        }
        // The result is the number of deleted rows.
        return database.delete("events", "timestamp_ms < ?", cutoffArgs);
    }

    @Override
    public final void execute(Realm realm) {

        switch (this.mode) {
            case 0:
                long timestampMs = this.timestampMs;
                LocationModel location = (LocationModel) this.payload;
                RealmQuery query = realm.where(SavedPlace.class);
                AddressType forRide = AddressType.UsedInRide;
                // Places used in a ride that match this id, name or address are replaced
                query.equalTo("placeType", forRide.getValue());
                query.beginGroup();
                query.equalTo("id", timestampMs);
                query.or();
                query.equalTo("name", location.getName());
                query.or();
                query.equalTo("address", location.getAddress());
                query.endGroup();
                RealmResults results = query.findAll();
                // Every matching place is removed, which may be several when different places
                // match by id, name and address.
                if (!results.isEmpty()) {
                    results.deleteAllFromRealm();
                }

                // The place is created without a primary-key argument. Its id is set from
                // `timestampMs` right after.
                SavedPlace place = realm.createObject(SavedPlace.class);
                place.setId(timestampMs);
                place.setPlaceType(forRide.getValue());
                place.setPlaceId(location.getPlaceId());
                place.setLatitude(location.getLatitude());
                place.setLongitude(location.getLongitude());
                place.setName(location.getName());
                place.setAddress(location.getAddress());
                place.setCompleted(true);
                break;
            default:
                // Any mode other than 0 expects a NotificationQuery payload. Nothing happens when
                // no session record matches the id.
                NotificationQuery notificationQuery = (NotificationQuery) this.payload;
                long sessionId = this.timestampMs;

                RealmObject entry = notificationQuery.findSessionRecord(realm, sessionId);
                if (entry != null) {
                    entry.deleteFromRealm();
                }

        }
    }

    /**
     * Builds the place-replacing (mode 0) writer directly from an id and a location.
     */
    public LocationPlaceWriter(long timestampMs, LocationModel location) {
        this.mode = 0;
        this.timestampMs = timestampMs;
        this.payload = location;
    }

}
