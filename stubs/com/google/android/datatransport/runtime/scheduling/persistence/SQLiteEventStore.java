// Stand-in for datatransport's SQLiteEventStore (transport-runtime): the members the app's copies of its lambdas reach, over a given database.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.util.PriorityMapping;

public class SQLiteEventStore implements ClientHealthMetricsStore {
    public static final Encoding PROTOBUF_ENCODING = Encoding.of("proto");

    // Private in the library; public here.
    public final Clock wallClock;
    private final SQLiteDatabase db;

    public SQLiteEventStore(Clock wallClock, SQLiteDatabase db) {
        this.wallClock = wallClock;
        this.db = db;
    }

    /** Package-private in the library. */
    public SQLiteDatabase getDb() {
        return db;
    }

    /** Private in the library. */
    public Long getTransportContextId(SQLiteDatabase db, TransportContext transportContext) {
        StringBuilder selection = new StringBuilder("backend_name = ? and priority = ?");
        String extras = transportContext.getExtras() == null
                ? null : Base64.encodeToString(transportContext.getExtras(), Base64.DEFAULT);
        selection.append(extras == null ? " and extras is null" : " and extras = ?");
        String[] args = extras == null
                ? new String[] {transportContext.getBackendName(), String.valueOf(PriorityMapping.toInt(transportContext.getPriority()))}
                : new String[] {transportContext.getBackendName(), String.valueOf(PriorityMapping.toInt(transportContext.getPriority())), extras};
        return tryWithCursor(db.query("transport_contexts", new String[] {"_id"}, selection.toString(), args, null, null, null),
                cursor -> cursor.moveToNext() ? cursor.getLong(0) : null);
    }

    @Override
    public void recordLogEventDropped(long eventsDroppedCount, LogEventDropped.Reason reason, String logSource) {
        ContentValues values = new ContentValues();
        values.put("log_source", logSource);
        values.put("reason", reason.getNumber());
        values.put("events_dropped_count", eventsDroppedCount);
        // Always inserts a new row, whereas the library adds the count to an existing row for the
        // same log source and reason.
        db.insert("log_event_dropped", null, values);
    }

    @Override
    public ClientMetrics loadClientMetrics() {
        // Returns an empty ClientMetrics without reading the database, whereas the library builds
        // it from the stored dropped-event counts.
        return new ClientMetrics();
    }

    @Override
    public void resetClientMetrics() {
        db.compileStatement("DELETE FROM log_event_dropped").execute();
        db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + wallClock.getTime()).execute();
    }

    /** Package-private in the library. */
    public static <T> T tryWithCursor(Cursor cursor, Function<Cursor, T> function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Package-private in the library. */
    public interface Function<T, U> {
        U apply(T input);
    }
}
