package app.adapters2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import q2.Notification;
import q2.RideDraft;
import entities.SessionRecord;

import io.realm.Realm;
import io.realm.RealmQuery;

import app.notifications.NotificationQuery;

/**
 * Serves two roles. As a database function it upserts the next request time of a transport
 * context. As a Realm transaction, mode 0 marks a record, mode 1 closes a session and any other
 * mode assigns a ride id to a draft.
 */
public final class TransportContextWriter implements Realm.Transaction, SQLiteEventStore.Function {
    public final int mode;
    public final long nextRequestMs;
    public final Object source;

    /**
     * The third argument is stored as the mode.
     */
    public TransportContextWriter(Object recordLocation, long origin, int finalizeMacroDate) {
        this.mode = finalizeMacroDate;
        this.nextRequestMs = origin;
        this.source = recordLocation;
    }

    @Override
    public Object apply(Object value) {
        long nextRequestMs = this.nextRequestMs;
        TransportContext transportContext = (TransportContext) this.source;
        ContentValues fieldValues = new ContentValues();
        fieldValues.put("next_request_ms", Long.valueOf(nextRequestMs));
        SQLiteDatabase database = (SQLiteDatabase) value;
        int rowsUpdated = database.update(
                "transport_contexts",
                fieldValues,
                "backend_name = ? and priority = ?",
                new String[]{transportContext.getBackendName(), String.valueOf(PriorityMapping.toInt(transportContext.getPriority()))}
        );
        // No existing row for this backend and priority yet
        if (rowsUpdated < 1) {
            // The insert reuses fieldValues, so the new row carries next_request_ms plus both key
            // columns.
            fieldValues.put("backend_name", transportContext.getBackendName());
            fieldValues.put("priority", Integer.valueOf(PriorityMapping.toInt(transportContext.getPriority())));
            database.insert("transport_contexts", null, fieldValues);
        }
        return null;
    }

    @Override
    public final void execute(Realm realm) {

        switch (this.mode) {
            case 0:
                NotificationQuery connectivity = (NotificationQuery) this.source;
                long afterOffset = this.nextRequestMs;
                Notification rippleBehavior = connectivity.findMarkableRecord(realm, afterOffset);
                if (rippleBehavior != null) {
                    rippleBehavior.setMarked(true);
                }
                break;
            case 1:
                NotificationQuery timelineScheduler = (NotificationQuery) this.source;
                long delayMillis = this.nextRequestMs;
                SessionRecord channel = timelineScheduler.findSessionRecord(realm, delayMillis);
                if (channel == null) {
                    // A missing session record is created with this id so that it can be closed.
                    channel = realm.createObject(SessionRecord.class, delayMillis);
                }
                // A closedAt of 0 means still open. An already closed record keeps its first close
                // time.
                if (channel != null && channel.getClosedAt() == 0L) {
                    channel.setClosedAt(System.currentTimeMillis());
                }
                break;
            default:
                // Here the long is a ride id. It goes to the first draft whose orderId is still 0;
                // with no such draft nothing changes.
                long rideId = this.nextRequestMs;
                RealmQuery inner_h = realm.where(RideDraft.class);
                inner_h.equalTo("orderId", 0L);
                RideDraft rideDraft_ = (RideDraft) inner_h.findFirst();
                if (rideDraft_ != null) {
                    rideDraft_.setOrderId(rideId);
                }
        }
    }

    /**
     * Constructor for the database-function role, where the long is the next request time.
     */
    public TransportContextWriter(long nextRequestMs, TransportContext transportContext) {
        this.mode = 3;
        this.nextRequestMs = nextRequestMs;
        this.source = transportContext;
    }

}
