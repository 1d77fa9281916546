/*
 * Writes the next request time for a transport context with `apply`, updating the row or inserting
 * one. As a Realm transaction it switches on `mode`: 0 marks a notification, 1 closes a session
 * record, creating it if needed, and any other value gives the first draft without an order id the
 * ride's id. `nextRequestMs` carries the time, record id, session id or ride id accordingly.
 */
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

public final class TransportContextWriter implements Realm.Transaction, SQLiteEventStore.Function {
    public final int mode;
    /**
     * Read as milliseconds only in `apply`. The Realm branches read it as a record, session or
     * ride id.
     */
    public final long nextRequestMs;
    public final Object source;

    public TransportContextWriter(Object target, long value, int branch) {
        this.mode = branch;
        this.nextRequestMs = value;
        this.source = target;
    }

    @Override
    public Object apply(Object value) {
        long nextRequestMs = this.nextRequestMs;
        TransportContext transportContext = (TransportContext) this.source;
        ContentValues fieldValues = new ContentValues();
        fieldValues.put("next_request_ms", Long.valueOf(nextRequestMs));
        SQLiteDatabase database = (SQLiteDatabase) value;
        // The row is keyed by backend name and numeric priority. Example: an existing row gets
        // only its `next_request_ms` changed and `rowsUpdated` is 1.
        int rowsUpdated = database.update(
                "transport_contexts",
                fieldValues,
                "backend_name = ? and priority = ?",
                new String[]{transportContext.getBackendName(), String.valueOf(PriorityMapping.toInt(transportContext.getPriority()))}
        );
        // No existing row for this backend and priority yet
        if (rowsUpdated < 1) {
            // `fieldValues` already holds `next_request_ms`, so the insert writes all three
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
                NotificationQuery query = (NotificationQuery) this.source;
                long recordId = this.nextRequestMs;
                // No notification matching this id means nothing is marked.
                Notification notification = query.findMarkableRecord(realm, recordId);
                if (notification != null) {
                    notification.setMarked(true);
                }
                break;
            case 1:
                NotificationQuery sessionQuery = (NotificationQuery) this.source;
                long sessionId = this.nextRequestMs;
                SessionRecord session = sessionQuery.findSessionRecord(realm, sessionId);
                if (session == null) {
                    // A missing session is created here with this id and with `closedAt` still 0,
                    // so the next check stamps it.
                    session = realm.createObject(SessionRecord.class, sessionId);
                }
                // Only a session not yet closed gets a closing time, so repeated calls keep the
                // first one.
                if (session != null && session.getClosedAt() == 0L) {
                    session.setClosedAt(System.currentTimeMillis());
                }
                break;
            default:
                long rideId = this.nextRequestMs;
                RealmQuery draftQuery = realm.where(RideDraft.class);
                // An order id of 0 marks a draft that has no server order yet. Only the first such
                // draft gets the id.
                draftQuery.equalTo("orderId", 0L);
                RideDraft draft = (RideDraft) draftQuery.findFirst();
                if (draft != null) {
                    draft.setOrderId(rideId);
                }
        }
    }

    /**
     * Mode 3 falls to the `default` branch in `execute(Realm)`, so this writer is meant for
     * `apply`.
     */
    public TransportContextWriter(long nextRequestMs, TransportContext transportContext) {
        this.mode = 3;
        this.nextRequestMs = nextRequestMs;
        this.source = transportContext;
    }

}
