package app.adapters2;

import app.listeners.SignUpAvatarTarget;

import a5.n_2;
import a5.o_2;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.belmerio.passenger.R;
import com.belmerio.passenger.data.network.results.GetAllNotificationsResults;
import com.belmerio.passenger.fcm.MyFirebaseMessagingService;
import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.belmerio.passenger.ui.activities.MainActivity;
import com.belmerio.passenger.ui.activities.SignUpActivity;

import io.realm.Realm;
import io.realm.internal.OsResults;
import io.realm.s0_2;

import java.util.Objects;

import models.NotificationItem;
import models.RideDraft;

import s6.m_2;

/**
 * The target field holds the object each mode acts on. Its runtime type must match the method
 * being called, or the cast throws ClassCastException.
 */
public final class ActivityCallback implements Realm.Transaction, s6.e, g8.c_2, androidx.activity.result.b_2, b5.a_2.a_3, o_2.b_2, r8.b_2, l9.a_2.a_3, s6.c_2, s6.i_2 {
    // Selects which of the implemented callbacks this instance serves.
    public final int mode;
    public final Object target;

    public ActivityCallback(Object target, int i) {
        this.mode = i;
        this.target = target;
    }

    @Override
    public final void a(Object obj) {
        MainActivity activity = (MainActivity) this.target;
        w7.a_2 statusObject = (w7.a_2) obj;
        // One branch acts on update priority 3 and the other on priority 4 or above. Priorities
        // below 3 do nothing.
        if (statusObject.l() == 11 && activity.updatePriority == 3) {
            activity.onUpdateDownloaded();
        }
        else if (statusObject.p() == 3 && activity.updatePriority >= 4) {
            w7.b_2 updateManager = activity.appUpdateManager;
            updateManager.b(statusObject, 1, activity, 1);
        }
    }

    @Override
    public final Object apply(Object o) {
        o_2 store = (o_2) this.target;
        Cursor cursor = (Cursor) o;
        Objects.requireNonNull(store);
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            // Each row supplies a count in column 0 and a key in column 1, which are recorded with
            // reason MAX_RETRIES_REACHED.
            store.f(count, x4.c_2.a_2.MAX_RETRIES_REACHED, cursor.getString(1));
        }
        return null;
    }

    @Override
    public final void d(r8.a_2 listener) {
        o8.a_2 analytics = (o8.a_2) this.target;
        // The check and the registration happen under the analytics lock, so a concurrent
        // replacement of c cannot slip in between them.
        synchronized (analytics) {
            // While c is the r8.c_2 placeholder, the listener is also kept in d. The listener is
            // passed to c in every case.
            if (analytics.c instanceof r8.c_2) {
                analytics.d.add(listener);
            }
            analytics.c.d(listener);
        }
    }

    @Override
    public final void e(Object o) {
        SignUpActivity activity = (SignUpActivity) this.target;
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) o;

        int resultCode = result.r;
        Intent data = result.s;
        // RESULT_OK, which is -1, together with a non-null data URI is the only path that shows
        // the chosen image.
        if (resultCode == -1) {
            final Uri uri = data == null ? null : data.getData();
            if (uri != null) {
                // The picture is shown and the placeholder hidden before loading begins, so the
                // layout switches at once.
                activity.binding.ivPicture.setVisibility(View.VISIBLE);

                activity.binding.placeholderView.setVisibility(View.INVISIBLE);

                ImageView imageView = activity.binding.ivPicture;

                RequestBuilder request = Glide.d(activity).i().G(uri);
                request.E(new SignUpAvatarTarget(imageView, activity), null, request, n2.e.a);
            }
        }
        else if ((resultCode == 64) /* ImagePicker.RESULT_ERROR */) {
            yc.a_2.b("error with picker: " + l4.a_2.a + ".getError(data)");
            String string = activity.getString(R.string.error_while_selecting_image);

            Toast makeText = Toast.makeText(activity, string, Toast.LENGTH_SHORT);
            makeText.setGravity(16, 0, 0);
            makeText.show();
        }
        else if (resultCode == 0) {
            /* Task Canceled */
        }
        else {
            String string2 = activity.getString(R.string.error_while_selecting_image);

            Toast makeText2 = Toast.makeText(activity, string2, Toast.LENGTH_SHORT);
            makeText2.setGravity(16, 0, 0);
            makeText2.show();
        }
    }

    @Override
    public final void f(l9.b_2 provider) {
        p8.c_2 proxy = (p8.c_2) this.target;
        Objects.requireNonNull(proxy);
        // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled for
        // the tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // The native component becomes visible to the proxy only when this atomic set completes.
        proxy.b.set((p8.a_2) provider.get());
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.mode) {
            case 0: {
                f2.b_2 defaultController = (f2.b_2) this.target;
                s0_2 results = defaultController.q(realm);
                // Each stored ride draft returned by the query has e() called on it.
                if (!results.isEmpty()) {
                    OsResults.a_2 iterator = results.new g_2();
                    while (iterator.hasNext()) {
                        ((RideDraft) iterator.next()).e();
                    }
                }
                return;
            }
            default: {
                GetAllNotificationsResults notifications = (GetAllNotificationsResults) this.target;
                // Notifications are cleared only when results arrived. A null result leaves the
                // stored items untouched.
                if (notifications != null) {
                    // Checks the realm state before the table is cleared. This order is required.
                    realm.f();
                    realm.B.d(NotificationItem.class).b();
                }
                return;
            }
        }
    }

    @Override
    public final void onComplete(s6.j_2 task) {
        DispatchActivity activity = (DispatchActivity) this.target;
        if (task.o()) {
            MyFirebaseMessagingService.handleNewToken((String) task.k(), activity);
        }
    }

    @Override
    public final Object then(s6.j_2 task) {
        s6.k_2 source = (s6.k_2) this.target;
        // This forwards the task's outcome into the source. A failed task is expected to carry an
        // exception, and a null one throws here.
        if (task.o()) {
            source.b(task.k());
        } else {
            Exception exception = task.j();
            Objects.requireNonNull(exception);
            source.a(exception);
        }
        return null;
    }

    @Override
    public final s6.j_2 then(Object task) {
        u9.b_2 remoteConfig = (u9.b_2) this.target;

        s6.j_2<v9.e> task1 = remoteConfig.c.b();

        s6.j_2<v9.e> task2 = remoteConfig.d.b();

        // Both remote-config fetches must finish before the continuation runs on the executor in
        // remoteConfig.b.
        return m_2.g(task1, task2).h(remoteConfig.b, new n_2(remoteConfig, task1, task2));
    }

    @Override
    public final Object b() {
        return ((a5.c_2) this.target).b();
    }
}
