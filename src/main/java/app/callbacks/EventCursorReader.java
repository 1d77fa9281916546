package app.callbacks;

import android.database.Cursor;

import com.belmerio.passenger.data.network.results.DirectionsResults;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import io.realm.Realm;
import kotlin.jvm.internal.Ref;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.adapters2.CursorMapper;

import events.RouteEvent;

/**
 * Fields are untyped because their meaning depends on the interface: direction results for d,
 * event store rows for apply.
 */
public final class EventCursorReader implements
        Realm.Transaction.OnSuccess, SQLiteEventStore.Function {

    public final Object database;
    public final Object events;
    public final Object sequence;

    public EventCursorReader(Object database, Object events, Object sequence) {
        this.database = database;
        this.events = events;
        this.sequence = sequence;
    }

    @Override
    public void onSuccess() {
        DirectionsResults directions = (DirectionsResults) database;
        Ref.FloatRef price = (Ref.FloatRef) events;
        Ref.ObjectRef currency = (Ref.ObjectRef) sequence;
        EventBus.getDefault()
                .postSticky(new RouteEvent(
                        directions,
                        price.element,
                        (String) currency.element,
                        null));
    }

    /**
     * Reads each event row into the list; large payloads are stored separately and fetched per
     * event.
     */
    @Override
    public Object apply(Object rawCursor) {
        SQLiteEventStore eventStore = (SQLiteEventStore) database;
        List<PersistedEvent> eventList = (List<PersistedEvent>) events;
        TransportContext transportContext = (TransportContext) sequence;
        Cursor cursor = (Cursor) rawCursor;
        while (cursor.moveToNext()) {
            long bytes = cursor.getLong(0);
            // Column 7 tells whether the payload is stored inline in the events table
            boolean compressed = cursor.getInt(7) != 0;
            EventInternal.Builder builder = EventInternal.builder();

            builder.setTransportName(cursor.getString(1));
            builder.setEventMillis(cursor.getLong(2));
            builder.setUptimeMillis(cursor.getLong(3));

            if (compressed) {
                String string = cursor.getString(4);
                builder.setEncodedPayload(
                        new EncodedPayload(
                                string == null ? SQLiteEventStore.PROTOBUF_ENCODING : Encoding.of(string),
                                cursor.getBlob(5)
                        )
                );
            } else {
                String textBytes = cursor.getString(4);
                String columns = "event_id = ?";
                String[] parameters = new String[]{String.valueOf(bytes)};

                builder.setEncodedPayload(
                        new EncodedPayload(
                                textBytes == null ? SQLiteEventStore.PROTOBUF_ENCODING : Encoding.of(textBytes),
                                (byte[]) SQLiteEventStore.tryWithCursor(
                                        eventStore.getDb()
                                                .query(
                                                        "event_payloads",
                                                        new String[]{"bytes"},
                                                        columns,
                                                        parameters,
                                                        null,
                                                        null,
                                                        "sequence_num"),
                                        CursorMapper.defaultInstance)));
            }

            // Column 6 is optional; a null leaves the code unset.
            if (!cursor.isNull(6)) {
                Integer code = cursor.getInt(6);
                builder.setCode(code);
            }

            EventInternal event = builder.build();
            eventList.add(PersistedEvent.create(bytes, transportContext, event));
        }

        return null;
    }
}
