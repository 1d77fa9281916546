/*
 * Gathers several stateless callbacks under one class, most of them shared through static
 * instances, one per kind. As a Realm transaction it deletes all notifications, while its Realm
 * success and deferred-provider callbacks do nothing. It parses a Crashlytics thread object from
 * JSON and extracts the installer package name from a Context. As an event-store function it
 * either rethrows a lock timeout (kind 3) or reports whether a cursor has rows.
 */
package app.callbacks;

import app.listeners.TextUtilsKt;

import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.FirebaseCommonRegistrar;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.ImmutableList;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import io.realm.Realm;

import java.io.IOException;
import java.util.Objects;

import q2.Notification;

public final class KindHandler implements Realm.Transaction,
        Realm.Transaction.OnSuccess,
        SQLiteEventStore.Function, LibraryVersionComponent.VersionExtractor,
        Deferred.DeferredHandler, CrashlyticsReportJsonTransform.ObjectParser {

    /**
     * No shared instance exists for kind 3, so the lock-timeout branch of apply is reached only
     * through a separately constructed KindHandler(3).
     */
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

    @Override
    public void execute(Realm realm) {
        // Deletes every Notification row whatever the kind.
        realm.delete(Notification.class);
    }

    @Override
    public void onSuccess() {
        // Nothing to do once the transaction succeeds.
    }

    @Override
    public void handle(final Provider provider) {
        // Intentionally does nothing.
    }

    @Override
    public Object parse(JsonReader reader) throws IOException {
        switch (this.kind) {
            default: {
                reader.beginObject();
                String name = null;
                Integer importance = null;
                ImmutableList frames = null;
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    switch (key) {
                        case "frames":
                            frames = CrashlyticsReportJsonTransform.parseArray(reader, CrashlyticsReportJsonTransform::parseEventFrame);
                            break;
                        case "name":
                            name = reader.nextString();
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
                // Missing names are collected in a fixed order. For example, an object with only a
                // name throws "Missing required properties: importance frames".
                String missing;
                if (name == null) {
                    missing = " name";
                } else {
                    missing = "";
                }
                if (importance == null) {
                    missing = TextUtilsKt.concatStrings(missing, " importance");
                }
                if (frames == null) {
                    missing = TextUtilsKt.concatStrings(missing, " frames");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException(
                            TextUtilsKt.concatStrings("Missing required properties:", missing));
                }
                return CrashlyticsReport.Session.Event.Application.Execution.Thread.builder().setName(name).setImportance(importance).setFrames(frames).build();
            }
        }
    }

    @Override
    public String extract(Object target) {
        Context context = (Context) target;
        String installerPackageName =
                context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installerPackageName != null ? FirebaseCommonRegistrar.safeValue(installerPackageName) : "";
    }

    @Override
    public Object apply(Object arg) {
        switch (kind) {
            case 3: {
                Throwable throwable = (Throwable) arg;
                throw new SynchronizationException(
                        "Timed out while trying to acquire the lock.", throwable);
            }
            default: {
                Cursor cursor = (Cursor) arg;
                return cursor.getCount() > 0;
            }
        }
    }

}
