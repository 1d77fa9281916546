/*
 * Bundles unrelated callbacks into one class whose methods each cast the shared target to the type
 * that callback expects and act on it. They handle an app-update check for MainActivity, record
 * dropped transport events from a cursor, register crash breadcrumb handlers, show a picked
 * sign-up photo, store a deferred native crash component, delete Realm data, send a fresh
 * messaging token, forward a task outcome to a completion source, activate remote config and clean
 * up an event store. Only the Realm transaction reads mode. Every other method relies on the
 * caller pairing the target with the right callback, and a mismatched pairing fails with a
 * ClassCastException at the cast.
 */
package app.adapters2;

import app.listeners.SignUpAvatarTarget;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.crashlytics.internal.breadcrumbs.DisabledBreadcrumbSource;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import android.content.IntentSender;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.github.dhaval2404.imagepicker.ImagePicker;
import timber.log.Timber;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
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
import io.realm.RealmResults;

import java.util.Iterator;
import java.util.Objects;

import q2.Notification;
import q2.RideDraft;

import com.google.android.gms.tasks.Tasks;

/**
 * One instance acts as whichever interface the caller hands it to, so the constructor arguments
 * must match that use. No method checks the target's type before casting it.
 */
public final class ActivityCallback implements Realm.Transaction, OnCompleteListener, OnSuccessListener, ActivityResultCallback, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, BreadcrumbSource, Deferred.DeferredHandler, Continuation, SuccessContinuation {
    // Selects which of the implemented callbacks this instance serves.
    public final int mode;
    /**
     * Context object for the callback in use. Its required runtime type differs per method,
     * ranging from MainActivity to SQLiteEventStore or TaskCompletionSource.
     */
    public final Object target;

    public ActivityCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object result) {
        MainActivity activity = (MainActivity) this.target;
        AppUpdateInfo updateInfo = (AppUpdateInfo) result;
        // A finished download is acted on only when the priority is exactly 3. With priority 4 and
        // a finished download, this branch is skipped and control falls to the in-progress check.
        // With priority 5 and a developer-triggered update in progress, the immediate flow is
        // restarted.
        if (updateInfo.installStatus() == InstallStatus.DOWNLOADED && activity.updatePriority == 3) {
            activity.onUpdateDownloaded();
        }
        else if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && activity.updatePriority >= 4) {
            AppUpdateManager updateManager = activity.appUpdateManager;
            try {
                // Resumes the immediate update with request code 1, which is the code the activity
                // gets back with the flow's result.
                updateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, activity, 1);
            } catch (IntentSender.SendIntentException e) {
                // A failed intent send is only logged, and no retry follows.
                Timber.e(e);
            }
        }
    }

    @Override
    public final Object apply(Object arg) {
        SQLiteEventStore store = (SQLiteEventStore) this.target;
        Cursor cursor = (Cursor) arg;
        Objects.requireNonNull(store);
        // Each row pairs a dropped-event count in column 0 with the string in column 1 and records
        // it under the max-retries reason. An empty cursor records nothing. The null return only
        // satisfies the function interface.
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            store.recordLogEventDropped(count, LogEventDropped.Reason.MAX_RETRIES_REACHED, cursor.getString(1));
        }
        return null;
    }

    @Override
    public final void registerBreadcrumbHandler(BreadcrumbHandler listener) {
        AnalyticsDeferredProxy analytics = (AnalyticsDeferredProxy) this.target;
        // The check and the registration happen under the analytics lock, so a concurrent
        // replacement of breadcrumbSource cannot slip in between them.
        synchronized (analytics) {
            // While breadcrumbSource is the breadcrumbs.DisabledBreadcrumbSource placeholder, the listener is also kept in breadcrumbHandlerList. The listener is
            // passed to breadcrumbSource in every case.
            if (analytics.breadcrumbSource instanceof DisabledBreadcrumbSource) {
                analytics.breadcrumbHandlerList.add(listener);
            }
            analytics.breadcrumbSource.registerBreadcrumbHandler(listener);
        }
    }

    @Override
    public final void onActivityResult(Object arg) {
        SignUpActivity activity = (SignUpActivity) this.target;
        ActivityResult result = (ActivityResult) arg;

        int resultCode = result.getResultCode();
        Intent data = result.getData();
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK that carries no intent or no URI does nothing, so the views stay as they
            // were.
            final Uri uri = data == null ? null : data.getData();
            if (uri != null) {
                // Swapping visibility hides the add-photo prompt so that the picture view takes
                // its place.
                activity.binding.ivPicture.setVisibility(View.VISIBLE);

                activity.binding.txtAddPhoto.setVisibility(View.INVISIBLE);

                ImageView imageView = activity.binding.ivPicture;

                // The image is decoded as a bitmap and delivered to SignUpAvatarTarget, which is
                // given both the view and the activity.
                RequestBuilder request = Glide.with(activity).asBitmap().load(uri);
                request.into(new SignUpAvatarTarget(imageView, activity));
            }
        }
        else if (resultCode == ImagePicker.RESULT_ERROR) {
            // A picker error is logged with the picker's own message and then shows the same
            // centered toast as the fallback branch.
            Timber.e("error with picker: " + ImagePicker.getError(data));
            String errorMessage = activity.getString(R.string.error_while_selecting_image);

            Toast errorToast = Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT);
            errorToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            errorToast.show();
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            /* Task Canceled */
        }
        else {
            // Any result code other than OK, picker error or cancel shows the error toast without
            // logging anything.
            String errorMessage = activity.getString(R.string.error_while_selecting_image);

            Toast errorToast = Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT);
            errorToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            errorToast.show();
        }
    }

    @Override
    public final void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy proxy = (CrashlyticsNativeComponentDeferredProxy) this.target;
        // A null proxy fails here with a NullPointerException before any logging happens.
        Objects.requireNonNull(proxy);
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // The provider is asked once, and its result is cast and stored in the proxy's
        // availableNativeComponent holder.
        proxy.availableNativeComponent.set((CrashlyticsNativeComponent) provider.get());
    }

    @Override
    public final void execute(Realm realm) {
        // Mode 0 removes every stored RideDraft. Any other mode treats target as the notifications
        // response and clears the Notification table.
        switch (this.mode) {
            case 0: {
                RealmResults results = realm.where(RideDraft.class).findAll();
                // Each stored ride draft returned by the query has deleteFromRealm() called on it.
                if (!results.isEmpty()) {
                    Iterator iterator = results.iterator();
                    while (iterator.hasNext()) {
                        ((RideDraft) iterator.next()).deleteFromRealm();
                    }
                }
                return;
            }
            default: {
                GetAllNotificationsResults notifications = (GetAllNotificationsResults) this.target;
                // A null response leaves the existing notifications in place. A non-null one
                // deletes all Notification objects, not only the ones it lists.
                if (notifications != null) {
                    realm.delete(Notification.class);
                }
                return;
            }
        }
    }

    @Override
    public final void onComplete(Task task) {
        DispatchActivity activity = (DispatchActivity) this.target;
        // A failed token task is ignored without logging. A successful one must yield a String,
        // which is sent together with the activity.
        if (task.isSuccessful()) {
            MyFirebaseMessagingService.updateRegistrationId((String) task.getResult(), activity);
        }
    }

    @Override
    public final Object then(Task task) {
        TaskCompletionSource source = (TaskCompletionSource) this.target;
        // Copies the outcome of the observed task into the completion source, so anyone waiting on
        // the source's task sees the same result or exception.
        if (task.isSuccessful()) {
            source.setResult(task.getResult());
        } else {
            Exception exception = task.getException();
            // A failed task that reports no exception throws here instead of completing the
            // source, which leaves the source's task pending.
            Objects.requireNonNull(exception);
            source.setException(exception);
        }
        return null;
    }

    @Override
    public final Task then(Object task) {
        // The incoming value is ignored. The activation waits only on the two cache reads below.
        FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig) this.target;

        Task<ConfigContainer> fetchedTask = remoteConfig.fetchedConfigsCache.get();

        Task<ConfigContainer> activatedTask = remoteConfig.activatedConfigsCache.get();

        // Both remote-config fetches must finish before the continuation runs on the executor in
        // remoteConfig.executor.
        return Tasks.whenAllComplete(fetchedTask, activatedTask).continueWithTask(remoteConfig.executor, unused -> remoteConfig.activate());
    }

    @Override
    public final Object execute() {
        // Runs the store's cleanup as the guarded critical section and returns its result
        // unchanged.
        return ((EventStore) this.target).cleanUp();
    }
}
