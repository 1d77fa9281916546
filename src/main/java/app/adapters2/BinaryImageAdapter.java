/*
 * Provides mode-tagged callbacks for crash reporting, event storage, Realm and in-app review. The
 * JSON parser reads one binary-image object into a crash-report binary image whatever the mode.
 * apply either throws a database-open timeout in mode 3 or advances a cursor and reports whether a
 * row exists. extract returns the app's target SDK, and the remaining listeners only log or do
 * nothing. Shared instances are created once in the static block.
 */
package app.adapters2;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.Base64;
import android.util.JsonReader;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import io.realm.Realm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import timber.log.Timber;

/**
 * This adapter is also a mode-switched set of callbacks. Mode 6 reads the target SDK value through
 * LibraryVersionComponent.VersionExtractor.extract, and every other mode parses a binary-image object.
 */
public final class BinaryImageAdapter implements Realm.Transaction.OnSuccess, Realm.Transaction.OnError, OnFailureListener, SQLiteEventStore.Function, LibraryVersionComponent.VersionExtractor, CrashlyticsReportJsonTransform.ObjectParser {
    // Selects which of the implemented callbacks this instance serves.
    public final int mode;

    /**
     * Shared instances exist for modes 0, 1, 2, 4, 5, 6 and 7. Mode 3 is the only mode that
     * changes behaviour (in apply), and it has no shared instance, so it needs new
     * BinaryImageAdapter(3).
     */
    public static final BinaryImageAdapter defaultInstance;
    public static final BinaryImageAdapter sizeInstance;
    public static final BinaryImageAdapter uuidInstance;
    public static final BinaryImageAdapter baseAddressInstance;
    public static final BinaryImageAdapter nameInstance;
    public static final BinaryImageAdapter targetSdkInstance;
    public static final BinaryImageAdapter cursorInstance;

    static {
        defaultInstance = new BinaryImageAdapter(0);
        sizeInstance = new BinaryImageAdapter(1);
        uuidInstance = new BinaryImageAdapter(2);
        baseAddressInstance = new BinaryImageAdapter(4);
        nameInstance = new BinaryImageAdapter(5);
        targetSdkInstance = new BinaryImageAdapter(6);
        cursorInstance = new BinaryImageAdapter(7);
    }

    public BinaryImageAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object parse(JsonReader jsonReader) throws IOException {
        switch (this.mode) {
            default: {
                jsonReader.beginObject();
                Long baseAddress = null;
                Long size = null;
                String name = null;
                String uuid = null;
                // Keys may arrive in any order. Unknown keys are skipped, and a repeated key keeps
                // its last value.
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    switch (key) {
                        case "name": {
                            name = jsonReader.nextString();
                            Objects.requireNonNull(name, "Null name");
                            continue;
                        }
                        case "size":
                            size = jsonReader.nextLong();
                            continue;
                        case "uuid": {
                            // The uuid arrives base64-encoded with NO_WRAP and is turned into a
                            // string using the charset in StandardCharsets.UTF_8. It is optional, unlike the other
                            // three fields.
                            byte[] bytes = Base64.decode(jsonReader.nextString(), Base64.NO_WRAP);
                            uuid = new String(bytes, StandardCharsets.UTF_8);
                            continue;
                        }
                        case "baseAddress":
                            baseAddress = jsonReader.nextLong();
                            continue;
                        default:
                            jsonReader.skipValue();
                            continue;
                    }
                }
                jsonReader.endObject();
                // Collects the names of absent required fields in a fixed order. For an object
                // holding only uuid, the message reads "Missing required properties: baseAddress
                // size name".
                String missing;
                if (baseAddress == null) {
                    missing = " baseAddress";
                } else {
                    missing = "";
                }
                if (size == null) {
                    missing = missing + " size";
                }
                if (name == null) {
                    missing = missing + " name";
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:" + missing);
                }
                return CrashlyticsReport.Session.Event.Application.Execution.BinaryImage.builder().setBaseAddress(baseAddress).setSize(size).setName(name).setUuid(uuid).build();
            }
        }
    }

    @Override
    public final Object apply(Object arg) {
        switch (this.mode) {
            case 3: {
                Throwable cause = (Throwable) arg;
                // Mode 3 wraps the given cause in a SynchronizationException that reports a
                // database-open timeout, so this branch never returns.
                throw new SynchronizationException("Timed out while trying to open db.", cause);
            }
            default:
                // Every other mode advances the cursor by one row and returns Boolean true if that
                // row exists, so an empty cursor yields false.
                return ((Cursor) arg).moveToNext();
        }
    }

    @Override
    public final String extract(Object context) {
        ApplicationInfo applicationInfo = ((Context) context).getApplicationInfo();
        // A missing ApplicationInfo yields an empty string. Otherwise the target SDK number is
        // returned as text, for example 33 becomes "33".
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    @Override
    public final void onFailure(Exception exc) {
        // Only a fixed message is logged; the exception itself is not passed to the log.
        Timber.e("In App review EXCEPTION");
    }

    /**
     * Realm success and error are both accepted with no action.
     */
    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError(Throwable th) {
    }
}
