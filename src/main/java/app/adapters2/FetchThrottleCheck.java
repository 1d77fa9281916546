/*
 * Decides, for a Remote Config fetch, whether to serve the cached config, fail as throttled, or
 * fetch again. It also works as a Realm transaction that opens a session record. Which role runs
 * depends on the interface method called. `owner` is cast to a `NotificationQuery` or a
 * `ConfigFetchHandler`, and `throttleSeconds` is read as a session id or as a minimum fetch
 * interval. The throttled failure and the fresh-fetch path are passed on to `OrderItemWriter`,
 * which records the fetch status and time. The early cached return is not.
 */
package app.adapters2;

import android.text.format.DateUtils;

import app.callbacks.RouteCacheTask;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;

import entities.SessionRecord;

import com.google.firebase.installations.InstallationTokenResult;

import io.realm.Realm;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.notifications.NotificationQuery;

public final class FetchThrottleCheck implements Realm.Transaction, Continuation {
    /**
     * Holds a session id when `execute` runs, and the minimum interval between fetches, in
     * seconds, when `then` runs.
     */
    public final long throttleSeconds;
    public final Object owner;

    public FetchThrottleCheck(Object target, long throttleSeconds) {
        this.owner = target;
        this.throttleSeconds = throttleSeconds;
    }

    @Override
    public void execute(Realm realm) {
        NotificationQuery notificationQuery = (NotificationQuery) this.owner;
        long sessionId = this.throttleSeconds;
        SessionRecord record = notificationQuery.findSessionRecord(realm, sessionId);
        // A missing record is created with the current opening time and a closing time of 0. An
        // existing record gets an opening time only while it is still 0, so a first opening time
        // is never overwritten.
        if (record == null) {
            SessionRecord newRecord = realm.createObject(SessionRecord.class, sessionId);

            if(newRecord!=null) {
                newRecord.setOpenedAt(System.currentTimeMillis());
            }

            if(newRecord!=null) {
                newRecord.setClosedAt(0L);
            }

        } else if (record.getOpenedAt() == 0L) {
            record.setOpenedAt(System.currentTimeMillis());
        }
    }

    @Override
    public Object then(Task task) {
        ConfigFetchHandler fetchHandler = (ConfigFetchHandler) this.owner;
        long minimumIntervalSeconds = this.throttleSeconds;
        long nowMillis = System.currentTimeMillis();
        Date now = new Date(nowMillis);
        // The recency check runs only when the cached-config task succeeded. If it failed, control
        // goes straight to the backoff check.
        boolean cachedSucceeded = task.isSuccessful();
        Date throttledUntil = null;
        if (cachedSucceeded) {
            // Serve the cached config when the last fetch is within the minimum interval
            ConfigMetadataClient metadataClient = fetchHandler.frcMetadata;
            long lastFetchMillis = metadataClient.frcMetadata.getLong("last_fetch_time_in_millis", -1L);
            Date lastFetch = new Date(lastFetchMillis);
            boolean fetchedRecently;
            if (lastFetch.equals(ConfigMetadataClient.LAST_FETCH_TIME_NO_FETCH_YET)) {
                fetchedRecently = false;
            } else {
                long lastFetchTime = lastFetch.getTime();
                // Example: an interval of 3600 s and a last fetch at 1,000,000 ms give 3,600,000 +
                // 1,000,000 = 4,600,000. A current time of 2,000,000 ms is before that, so the
                // cached config is served.
                long nextAllowedMillis = TimeUnit.SECONDS.toMillis(minimumIntervalSeconds) + lastFetchTime;
                fetchedRecently = now.before(new Date(nextAllowedMillis));
            }
            if (fetchedRecently) {
                // This return skips the `OrderItemWriter` step, so the stored fetch status and
                // time stay unchanged.
                return Tasks.forResult(ConfigFetchHandler.FetchResponse.forLocalStorageUsed(now));
            }
        }
        Date backoffEnd = fetchHandler.frcMetadata.getBackoffMetadata().getBackoffEndTime();
        // A backoff end time still in the future marks the fetch as throttled until that time.
        if (now.before(backoffEnd)) {
            throttledUntil = backoffEnd;
        }
        Task result;
        if (throttledUntil != null) {
            // Example: 90,000 ms remaining is 90 s, which `formatElapsedTime` renders as "01:30"
            // in the message.
            long remainingMillis = throttledUntil.getTime() - now.getTime();
            String message = String.format("Fetch is throttled. Please wait before calling fetch again: %s",
                    DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(remainingMillis)));
            long throttledUntilMillis = throttledUntil.getTime();
            result = Tasks.forException(new FirebaseRemoteConfigFetchThrottledException(message, throttledUntilMillis));
        } else {
            Task<String> installationIdTask = fetchHandler.firebaseInstallations.getId();
            Task<InstallationTokenResult> installationTokenTask = fetchHandler.firebaseInstallations.getToken(false);
            // `whenAllComplete` waits for both the id task and the token task even if one fails,
            // so `RouteCacheTask` sees both outcomes.
            result = Tasks.whenAllComplete(installationIdTask, installationTokenTask).continueWithTask(fetchHandler.executor, new RouteCacheTask(fetchHandler, installationIdTask, installationTokenTask, now));
        }
        // Runs for both the throttled exception and the fetch, stamping the stored metadata with
        // `now`. The 3 is unused by `OrderItemWriter.then`.
        return result.continueWithTask(fetchHandler.executor, new OrderItemWriter(fetchHandler, now, 3));
    }

}
