/*
 * Supplies mode-tagged callbacks, most of them cursor mappers for the transport event store.
 * Depending on mode, apply reads a single count that defaults to 0, a list of transport contexts,
 * or a single long that may be null, or it concatenates every blob in a cursor. extract reports
 * the app's minimum SDK. onError logs failed ride saves except in mode 1, onComplete logs revoked
 * access in mode 2, and then yields an already-completed task holding null. Shared instances exist
 * for every mode from 0 to 13 except 6.
 */
package app.adapters2;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;

import com.google.android.gms.tasks.Tasks;

import timber.log.Timber;

public final class CursorMapper implements Realm.Transaction.OnSuccess, Realm.Transaction.OnError, OnCompleteListener, SQLiteEventStore.Function, LibraryVersionComponent.VersionExtractor, SuccessContinuation {
    // Selects which of the implemented callbacks this instance serves.
    public final int mode;

    public static final CursorMapper defaultInstance;
    public static final CursorMapper rideInstance;
    public static final CursorMapper loginInstance;
    public static final CursorMapper blobCountInstance;
    public static final CursorMapper cursorInstance;
    public static final CursorMapper blobConcatInstance;
    public static final CursorMapper minSdkInstance;
    public static final CursorMapper longInstance;
    public static final CursorMapper revokeInstance;
    public static final CursorMapper taskInstance;
    public static final CursorMapper remoteConfigInstance;
    public static final CursorMapper jsonInstance;
    public static final CursorMapper stringInstance;

    static {
        defaultInstance = new CursorMapper(0);
        rideInstance = new CursorMapper(1);
        loginInstance = new CursorMapper(2);
        blobCountInstance = new CursorMapper(3);
        cursorInstance = new CursorMapper(4);
        // Mode 6 has no shared instance. Mode 5 and any unmapped mode fall through to
        // concatenating blobs in apply.
        blobConcatInstance = new CursorMapper(5);
        minSdkInstance = new CursorMapper(7);
        longInstance = new CursorMapper(8);
        revokeInstance = new CursorMapper(9);
        taskInstance = new CursorMapper(10);
        remoteConfigInstance = new CursorMapper(11);
        jsonInstance = new CursorMapper(12);
        stringInstance = new CursorMapper(13);
    }

    public CursorMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object arg) {
        Long count;
        Long value;
        switch (this.mode) {
            // Mode 6 returns the first column of the first row, or 0 when the cursor is empty.
            case 6: {
                Cursor cursor = (Cursor) arg;
                if (cursor.moveToNext()) {
                    count = Long.valueOf(cursor.getLong(0));
                } else {
                    count = Long.valueOf(0L);
                }
                return count;
            }
            case 7: {
                Cursor cursor = (Cursor) arg;
                // Column 0 is not read. Columns 1 to 3 hold the backend name, the priority and the
                // Base64 extras, which matches the query MultiAdapter runs with this mode.
                final ArrayList contexts = new ArrayList();
                while (cursor.moveToNext()) {
                    TransportContext.Builder builder = TransportContext.builder();
                    builder.setBackendName(cursor.getString(1));
                    // The stored integer priority is turned back into a priority value through
                    // PriorityMapping.
                    builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)));
                    final String encodedExtras = cursor.getString(3);
                    // A null extras column stays null rather than becoming an empty array.
                    byte[] extras = encodedExtras == null ? null : Base64.decode(encodedExtras, Base64.DEFAULT);
                    builder.setExtras(extras);
                    contexts.add(builder.build());
                }
                return contexts;
            }
            case 8: {
                Cursor cursor = (Cursor) arg;
                // Unlike mode 6, an empty cursor yields null here, so callers can tell "no row"
                // apart from a stored zero.
                if (cursor.moveToNext()) {
                    value = Long.valueOf(cursor.getLong(0));
                } else {
                    value = null;
                }
                return value;
            }
            default: {
                Cursor cursor = (Cursor) arg;
                final ArrayList blobs = new ArrayList();
                int length = 0;
                // The blob lengths are summed in the first pass so the result array can be sized
                // exactly. For example, blobs of 3 and 5 bytes give an 8-byte array, with the
                // second blob copied at offset 3. An empty cursor gives a zero-length array.
                while (cursor.moveToNext()) {
                    final byte[] blob = cursor.getBlob(0);
                    blobs.add(blob);
                    length += blob.length;
                }
                final byte[] joined = new byte[length];
                int offset = 0;
                for (int i = 0; i < blobs.size(); ++i) {
                    final byte[] part = (byte[]) blobs.get(i);
                    System.arraycopy(part, 0, joined, offset, part.length);
                    offset += part.length;
                }
                return joined;
            }
        }
    }

    @Override
    public final String extract(Object context) {
        ApplicationInfo applicationInfo = ((Context) context).getApplicationInfo();
        // ApplicationInfo has minSdkVersion only from API 24 on. Older devices and a missing
        // ApplicationInfo both give an empty string.
        return (applicationInfo == null || Build.VERSION.SDK_INT < 24) ? "" : String.valueOf(applicationInfo.minSdkVersion);
    }

    @Override
    public final void onSuccess() {
    }

    /**
     * Mode 1 swallows the error. Every other mode logs it as a failed ride save.
     */
    @Override
    public final void onError(Throwable th) {
        switch (this.mode) {
            case 1:
                return;
            default:
                Timber.e("error saving ride: " + th.getLocalizedMessage());
                return;
        }
    }

    /**
     * Only mode 2 logs the revoked access. The task's outcome is not inspected, so a failed revoke
     * is logged the same way as a successful one.
     */
    @Override
    public final void onComplete(Task task) {
        switch (this.mode) {
            case 2:
                Timber.d("gmail access revoked");
                return;
            default:
                return;
        }
    }

    @Override
    public final Task then(Object input) {
        // Ignores the input and continues with an already-successful task that holds null.
        return Tasks.forResult(null);
    }
}
