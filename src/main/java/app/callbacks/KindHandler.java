package app.callbacks;

import app.listeners.TextUtilsKt;

import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.FirebaseCommonRegistrar;

import io.realm.b0_2;

import java.io.IOException;
import java.util.Objects;

import app.adapters2.ParserCallbacks;

import q2.Notification;

import u8.q_2;

/**
 * Stateless callbacks chosen by kind; shared instances exist for the common kinds.
 */
public final class KindHandler implements b0_2.a_2,
        b0_2.a_2.b_2,
        j6.a_2.c_2, a5.o_2.b_2, t9.g_2.a_2,
        l9.a_2.a_3, v8.a_2.a_3 {

    public static final KindHandler kindEight = new KindHandler(8);
    public static final KindHandler kindSeven = new KindHandler(7);
    public static final KindHandler kindSix = new KindHandler(6);
    public static final KindHandler kindFive = new KindHandler(5);
    public static final KindHandler kindFour = new KindHandler(4);
    public static final KindHandler kindTwo = new KindHandler(2);
    public static final KindHandler kindOne = new KindHandler(1);
    public final int kind;

    public KindHandler(int kind) {
        this.kind = kind;
    }

    /**
     * Empties the Notification table; any kind that reaches this method does the same thing.
     */
    @Override
    public void g(b0_2 realm) {
        realm.f();
        realm.B.d(Notification.class).b();
    }

    @Override
    public void d() {
        // Nothing to do once the transaction succeeds.
    }

    @Override
    public void f(final l9.b_2 abstractSet) {
        // Intentionally does nothing.
    }

    /**
     * Kind 7 delegates; any other kind parses a thread object where name, importance and frames
     * are all required.
     */
    @Override
    public Object a(JsonReader reader) throws IOException {
        switch (this.kind) {
            case 7:
                return v8.a_2.b(reader);
            default: {
                reader.beginObject();
                String name = null;
                Integer importance = null;
                u8.b0_2 frames = null;
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    switch (key) {
                        case "frames":
                            frames = v8.a_2.c(reader, ParserCallbacks.frameParser);
                            break;
                        case "name":
                            name = reader.nextString();
                            // JSON null for name fails right here instead of being reported as
                            // missing.
                            Objects.requireNonNull(name, "Null name");
                            break;
                        case "importance":
                            importance = reader.nextInt();
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();
                // The message lists every absent field, for example "Missing required properties:
                // importance frames".
                String missing;
                if (name == null) {
                    missing = " name";
                } else {
                    missing = "";
                }
                if (importance == null) {
                    missing = TextUtilsKt.concat(missing, " importance");
                }
                if (frames == null) {
                    missing = TextUtilsKt.concat(missing, " frames");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException(
                            TextUtilsKt.concat("Missing required properties:", missing));
                }
                return new q_2(name, importance, frames, null);
            }
        }
    }

    @Override
    public String b(Object pkgManSerialize) {
        Context context = (Context) pkgManSerialize;
        String installerPackageName =
                context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
    }

    @Override
    public Object apply(Object selectTask) {
        // Kind 3 turns a lock timeout into a SynchronizationException; any other kind reports
        // whether the cursor has rows.
        switch (kind) {
            case 3: {
                Throwable throwable = (Throwable) selectTask;
                throw new SynchronizationException(
                        "Timed out while trying to acquire the lock.", throwable);
            }
            default: {
                Cursor cursor = (Cursor) selectTask;
                return cursor.getCount() > 0;
            }
        }
    }

}
