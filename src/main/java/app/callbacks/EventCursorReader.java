/*
 * Rebuilds persisted datatransport events from the database, and separately posts computed route
 * results, depending on which interface is called. As an event-store function it walks a cursor
 * over event rows and turns each into an EventInternal. Payload bytes come either from the row
 * itself or, when stored out of line, from event_payloads in sequence order. Each rebuilt event is
 * appended to a caller-supplied list as a PersistedEvent. As a Realm success callback it posts a
 * sticky RouteEvent built from directions plus a price and a currency held in Kotlin Ref boxes.
 */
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
 * Fields are untyped because their meaning depends on the interface: direction results for onSuccess,
 * event store rows for apply.
 */
public final class EventCursorReader implements
        Realm.Transaction.OnSuccess, SQLiteEventStore.Function {

    public final Object first;
    public final Object second;
    public final Object third;

    public EventCursorReader(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onSuccess() {
        DirectionsResults directions = (DirectionsResults) first;
        Ref.FloatRef price = (Ref.FloatRef) second;
        Ref.ObjectRef currency = (Ref.ObjectRef) third;
        EventBus.getDefault()
                .postSticky(new RouteEvent(
                        directions,
                        price.element,
                        (String) currency.element,
                        null));
    }

    @Override
    public Object apply(Object rawCursor) {
        SQLiteEventStore eventStore = (SQLiteEventStore) first;
        List<PersistedEvent> eventList = (List<PersistedEvent>) second;
        TransportContext transportContext = (TransportContext) third;
        Cursor cursor = (Cursor) rawCursor;
        while (cursor.moveToNext()) {
            long eventId = cursor.getLong(0);
            // Column 7 tells whether the payload is stored inline in the events table
            boolean payloadInline = cursor.getInt(7) != 0;
            EventInternal.Builder builder = EventInternal.builder();

            builder.setTransportName(cursor.getString(1));
            builder.setEventMillis(cursor.getLong(2));
            builder.setUptimeMillis(cursor.getLong(3));

            if (payloadInline) {
                // A null encoding falls back to the store's protobuf encoding; the same rule
                // applies to out-of-line payloads.
                String encoding = cursor.getString(4);
                builder.setEncodedPayload(
                        new EncodedPayload(
                                encoding == null ? SQLiteEventStore.PROTOBUF_ENCODING : Encoding.of(encoding),
                                cursor.getBlob(5)
                        )
                );
            } else {
                String encoding = cursor.getString(4);
                // Out-of-line payloads can span several rows. Ordering by sequence_num hands them
                // to CursorMapper in the order they were stored, and the result is cast to byte[].
                String selection = "event_id = ?";
                String[] selectionArgs = new String[]{String.valueOf(eventId)};

                builder.setEncodedPayload(
                        new EncodedPayload(
                                encoding == null ? SQLiteEventStore.PROTOBUF_ENCODING : Encoding.of(encoding),
                                (byte[]) SQLiteEventStore.tryWithCursor(
                                        eventStore.getDb()
                                                .query(
                                                        "event_payloads",
                                                        new String[]{"bytes"},
                                                        selection,
                                                        selectionArgs,
                                                        null,
                                                        null,
                                                        "sequence_num"),
                                        CursorMapper.defaultInstance)));
            }

            // The code column is optional. isNull is checked first because getInt gives 0 for a
            // null, which would set a code the event never had.
            if (!cursor.isNull(6)) {
                Integer code = cursor.getInt(6);
                builder.setCode(code);
            }

            EventInternal event = builder.build();
            eventList.add(PersistedEvent.create(eventId, transportContext, event));
        }

        return null;
    }
}
