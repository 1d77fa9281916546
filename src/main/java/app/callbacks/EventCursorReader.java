package app.callbacks;

import android.database.Cursor;

import com.belmerio.passenger.data.network.results.DirectionsResults;

import io.realm.b0_2;

import java.util.List;

import app.adapters2.CursorCallbacks;

import t4.q_2;

import v2.StoreAdapter;

/**
 * Fields are untyped because their meaning depends on the interface: direction results for d,
 * event store rows for apply.
 */
public final class EventCursorReader implements
        b0_2.a_2.b_2, a5.o_2.b_2 {

    public final Object database;
    public final Object events;
    public final Object sequence;

    public EventCursorReader(Object database, Object events, Object sequence) {
        this.database = database;
        this.events = events;
        this.sequence = sequence;
    }

    @Override
    public void d() {
        DirectionsResults directions = (DirectionsResults) database;
        rb.f_2 price = (rb.f_2) events;
        rb.i_2 currency = (rb.i_2) sequence;
        sc.b_2.b()
                .j(new StoreAdapter(
                        directions,
                        price.r,
                        (String) currency.r,
                        null,
                        8));
    }

    /**
     * Reads each event row into the list; large payloads are stored separately and fetched per
     * event.
     */
    @Override
    public Object apply(Object rawCursor) {
        a5.o_2 eventStore = (a5.o_2) database;
        List<a5.b_2> eventList = (List<a5.b_2>) events;
        q_2 transportContext = (q_2) sequence;
        Cursor cursor = (Cursor) rawCursor;
        while (cursor.moveToNext()) {
            long bytes = cursor.getLong(0);
            // Column 7 tells whether the payload is stored inline in the events table
            boolean compressed = cursor.getInt(7) != 0;
            t4.m_2.a_2 builder = t4.m_2.a();

            builder.f(cursor.getString(1));
            builder.e(cursor.getLong(2));
            builder.g(cursor.getLong(3));

            if (compressed) {
                String string = cursor.getString(4);
                builder.d(
                        new t4.l_2(
                                string == null ? a5.o_2.w : new q4.b_2(string),
                                cursor.getBlob(5)
                        )
                );
            } else {
                String textBytes = cursor.getString(4);
                String columns = "event_id = ?";
                String[] parameters = new String[]{String.valueOf(bytes)};

                builder.d(
                        new t4.l_2(
                                textBytes == null ? a5.o_2.w : new q4.b_2(textBytes),
                                (byte[]) a5.o_2.K(
                                        eventStore.j()
                                                .query(
                                                        "event_payloads",
                                                        new String[]{"bytes"},
                                                        columns,
                                                        parameters,
                                                        null,
                                                        null,
                                                        "sequence_num"),
                                        CursorCallbacks.blobReader)));
            }

            // Column 6 is optional; a null leaves the code unset.
            if (!cursor.isNull(6)) {
                Integer code = cursor.getInt(6);
                ((t4.h_2.b_2) builder).b = code;
            }

            t4.m_2 event = builder.b();
            eventList.add(new a5.b_2(bytes, transportContext, event));
        }

        return null;
    }
}
