/*
 * Groups mode-tagged callbacks for crash reporting, the transport event store and Realm. parse
 * reads a crash-report file entry, and only in mode 5. apply either lists the transport contexts
 * that still have events (mode 3) or serializes a crash report to UTF-8 JSON bytes. extract names
 * the device form factor, and execute empties the whole Realm. The mode-3 query hands its cursor
 * to CursorMapper.minSdkInstance, which ties the query's column order to that mapper.
 */
package app.adapters2;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;

import io.realm.Realm;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;

public final class MultiAdapter implements Realm.Transaction.OnError, Realm.Transaction, TransportScheduleCallback, SQLiteEventStore.Function, LibraryVersionComponent.VersionExtractor, CrashlyticsReportJsonTransform.ObjectParser, Transformer {
    // Selects which of the implemented callbacks this instance serves.
    public final int mode;

    /**
     * Shared instances exist for modes 0, 2, 4, 5, 6 and 7. Only fileInfoInstance can parse, and
     * the query branch of apply needs a separately built mode-3 instance.
     */
    public static final MultiAdapter defaultInstance;
    public static final MultiAdapter transportContextsInstance;
    public static final MultiAdapter blobInstance;
    public static final MultiAdapter fileInfoInstance;
    public static final MultiAdapter blobSetInstance;
    public static final MultiAdapter contextInstance;

    static {
        defaultInstance = new MultiAdapter(0);
        transportContextsInstance = new MultiAdapter(2);
        blobInstance = new MultiAdapter(4);
        fileInfoInstance = new MultiAdapter(5);
        blobSetInstance = new MultiAdapter(6);
        contextInstance = new MultiAdapter(7);
    }

    public MultiAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object parse(JsonReader jsonReader) throws IOException {
        switch (this.mode) {
            case 5: {
                jsonReader.beginObject();
                String filename = null;
                byte[] contents = null;
                // Only filename and contents are read. Other keys are skipped, and a repeated key
                // keeps its last value.
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    if (!key.equals("filename")) {
                        if (!key.equals("contents")) {
                            jsonReader.skipValue();
                            continue;
                        }
                        // The contents value is Base64 text decoded with NO_WRAP.
                        contents = Base64.decode(jsonReader.nextString(), Base64.NO_WRAP);
                        Objects.requireNonNull(contents, "Null contents");
                        continue;
                    }
                    filename = jsonReader.nextString();
                    Objects.requireNonNull(filename, "Null filename");
                }
                jsonReader.endObject();
                String missing;
                // Builds the list of absent fields. An object with neither field fails with
                // "Missing required properties: filename contents".
                if (filename == null) {
                    missing = " filename";
                } else {
                    missing = "";
                }
                if (contents == null) {
                    missing = missing + " contents";
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:" + missing);
                }
                return CrashlyticsReport.FilesPayload.File.builder().setFilename(filename).setContents(contents).build();
            }
            default:
                // Every mode other than 5 rejects parsing with an IllegalStateException that names
                // the mode.
                throw new IllegalStateException("No parser for mode " + this.mode);
        }
    }

    @Override
    public final Object apply(Object arg) {
        switch (this.mode) {
            case 3: {
                SQLiteDatabase database = (SQLiteDatabase) arg;
                // The join keeps only transport contexts referenced by at least one event, and
                // distinct removes the duplicates a context with many events would produce. The
                // selected columns line up with indexes 1 to 3, which CursorMapper mode 7 reads.
                return SQLiteEventStore.tryWithCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        new String[0]), CursorMapper.minSdkInstance);
            }
            default: {
                CrashlyticsReport report = (CrashlyticsReport) arg;
                // The report is written as JSON text and then encoded as UTF-8 bytes.
                return new CrashlyticsReportJsonTransform().reportToJson(report).getBytes(Charset.forName("UTF-8"));
            }
        }
    }

    @Override
    public final String extract(Object target) {
        Context context = (Context) target;
        // The checks run in a fixed precedence: tv, then watch, then auto on API 23 and above,
        // then embedded on API 26 and above, and otherwise an empty string. A device reporting
        // both the television and automotive features returns "tv".
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : (Build.VERSION.SDK_INT < 23 || !context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) ? (Build.VERSION.SDK_INT < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded" : "auto";
    }

    @Override
    public final void onSchedule(Exception e) {
    }

    @Override
    public final void onError(Throwable th) {
    }

    @Override
    public final void execute(Realm realm) {
        // Deletes every object of every type in the Realm, not just one table.
        realm.deleteAll();
    }
}
