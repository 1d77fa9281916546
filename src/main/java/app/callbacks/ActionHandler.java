/*
 * One callback object serves many asynchronous APIs: Play in-app update and review tasks, Google
 * Tasks continuations, Realm transactions, the datatransport SQLite event store and Firebase
 * Remote Config activation. Each instance pairs an untyped target with an int kind. Each interface
 * method casts the target to the type it expects, and kind picks the branch where one method
 * serves several callers. A caller must build the handler with the target type and kind that the
 * receiving method expects, or the cast throws ClassCastException. Update results start an
 * immediate or flexible flow on a login or main activity, and Realm transactions write promo
 * codes, store categories and saved places taken from network results.
 */
package app.callbacks;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Intrinsics;

import app.listeners.InstallStateHandler;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import app.myplaces.ReviewHelper;

import com.belmerio.passenger.data.network.model.PlaceModel;
import com.belmerio.passenger.data.network.model.PromoCodeModel;
import com.belmerio.passenger.data.network.results.BaseResults;
import com.belmerio.passenger.data.network.results.GetMyPlacesResults;
import com.belmerio.passenger.data.network.results.GetPromoCodesResults;
import com.belmerio.passenger.data.network.results.GetStoreResults;
import com.belmerio.passenger.data.network.results.VerifyPhoneResults;
import com.belmerio.passenger.ui.activities.LoginActivity;
import com.belmerio.passenger.ui.activities.MainActivity;
import com.belmerio.passenger.ui.activities.SignUpActivity;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;
import com.google.firebase.abt.AbtException;

import okhttp3.ResponseBody;

import io.realm.Realm;
import android.content.IntentSender;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;

import app.adapters2.BinaryImageAdapter;

import entities.SavedPlace;
import entities.PromoCode;
import q2.StoreCategory;
import q2.StoreItem;


import v2.FacebookLoginEvent;

import retrofit2.Converter;
import retrofit2.Response;

/**
 * The method that runs depends on where the instance is registered. Kind matters only in onSuccess
 * (5 versus any other), execute() (9 versus any other) and execute(Realm) (1, 2, 3 or any other).
 * onComplete instead picks its branch from the target's runtime type.
 */
public final class ActionHandler implements Realm.Transaction.OnError, Realm.Transaction,
        OnSuccessListener, OnCompleteListener, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, Continuation, SuccessContinuation {
    /**
     * Branch selector for the methods that serve several callers; a value not listed in a method
     * falls to that method's default branch.
     */
    public final int kind;
    /**
     * Object the callback acts on; its required runtime type depends on the method and the kind,
     * as noted at each method.
     */
    public final Object target;

    public ActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 5: {
                LoginActivity activity = (LoginActivity) target;
                AppUpdateInfo updateInfo = (AppUpdateInfo) result;
                // 2: an update is available
                if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // 1: immediate update, 0: flexible update
                    if (activity.updatePriority >= 4 && updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        // Set before the flow starts and not reset here; startUpdateFlow only logs
                        // a failure to start, so the flag stays true even then.
                        activity.updateInProgress = true;
                        AppUpdateManager manager = activity.appUpdateManager;
                        startUpdateFlow(manager, updateInfo, AppUpdateType.IMMEDIATE, activity, 2);
                    } else if (activity.updatePriority == 3 && updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        activity.updateInProgress = true;
                        // The listener is stored on the activity and registered before the flow
                        // starts, so install-state changes from the flexible download reach the
                        // same instance that the activity holds.
                        activity.installStateListener = new InstallStateHandler(activity, 0);
                        AppUpdateManager manager = activity.appUpdateManager;
                        InstallStateUpdatedListener listener = activity.installStateListener;
                        manager.registerListener(listener);
                        AppUpdateManager updateManager = activity.appUpdateManager;
                        startUpdateFlow(updateManager, updateInfo, AppUpdateType.FLEXIBLE, activity, 2);
                    }
                }
                return;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                AppUpdateInfo updateInfo = (AppUpdateInfo) result;
                // 2: an update is available
                if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // 1: immediate update, 0: flexible update
                    if (activity.updatePriority >= 4 && updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        activity.updateInProgress = true;
                        AppUpdateManager manager = activity.appUpdateManager;
                        startUpdateFlow(manager, updateInfo, AppUpdateType.IMMEDIATE, activity, 1);
                    } else if (activity.updatePriority == 3 && updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        activity.updateInProgress = true;
                        activity.installStateListener = new InstallStateHandler(activity, 1);
                        AppUpdateManager manager = activity.appUpdateManager;
                        InstallStateUpdatedListener listener = activity.installStateListener;
                        manager.registerListener(listener);
                        AppUpdateManager updateManager = activity.appUpdateManager;
                        startUpdateFlow(updateManager, updateInfo, AppUpdateType.FLEXIBLE, activity, 1);
                    }
                }
                return;
            }
        }
    }

    @Override
    public Object apply(Object arg) {
        SQLiteEventStore eventStore = (SQLiteEventStore) target;
        SQLiteDatabase database = (SQLiteDatabase) arg;
        database.compileStatement("DELETE FROM log_event_dropped").execute();
        database.compileStatement(
                "UPDATE global_log_event_state SET last_metrics_upload_ms="
                        + eventStore.wallClock.getTime()).execute();

        return null;
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 9:
                return ((ClientHealthMetricsStore) target).loadClientMetrics();
            default: {
                WorkInitializer initializer = (WorkInitializer) target;
                for (TransportContext transportContext : initializer.store.loadActiveContexts()) {
                    initializer.scheduler.schedule(transportContext, 1);
                }
                return null;
            }
        }
    }

    /**
     * Called from onComplete with the task that requested ReviewInfo. A failed task or a null
     * ReviewInfo ends without action. Otherwise the helper's manager and activity must already be
     * set, or Kotlin's uninitialized-property exception is thrown; the following throw null is
     * never reached. The launched flow gets a shared failure listener and a TaskResultHandler of
     * kind 10 for completion.
     */
    private void startReviewFlow(Task reviewInfoTask) {
        ReviewHelper helper = (ReviewHelper) target;
        if (reviewInfoTask.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) reviewInfoTask.getResult();
            if (reviewInfo != null) {
                ReviewManager manager = helper.manager;
                if (manager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("manager");
                    throw null;
                }
                Activity activity = helper.appCompatActivity;
                if (activity == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("appCompatActivity");
                    throw null;
                }
                Task<Void> flowTask = manager.launchReviewFlow(activity, reviewInfo);
                flowTask.addOnFailureListener(BinaryImageAdapter.defaultInstance);
                TaskResultHandler completeHandler = new TaskResultHandler(helper, 10);
                flowTask.addOnCompleteListener(completeHandler);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        final Response response = (Response) target;
        BaseResults baseResults;
        final Converter converter =
                RetrofitProvider.backendRetrofit.build().responseBodyConverter(BaseResults.class, new Annotation[0]);
        try {
            final ResponseBody responseBody = response.errorBody();
            baseResults = (BaseResults) converter.convert(responseBody);
        } catch (IOException e) {
            // If the body cannot be read or converted, a placeholder carries the IO message. Its
            // 500 status is then overwritten by the real HTTP code below, so a 401 response whose
            // body fails to parse still reports 401.
            baseResults = new BaseResults(false, 0, e.getMessage());
            baseResults.setStatusCode(500);
        }
        baseResults.setStatusCode(response.raw().code());
        EventBus.getDefault().post(new FacebookLoginEvent(null, baseResults, false));
    }

    @Override
    public void execute(Realm realm) {
        switch (kind) {
            case 1: {
                VerifyPhoneResults verifyPhoneResults = (VerifyPhoneResults) target;

                // Both tables are emptied even when the results carry no promo codes or
                // categories, so an empty response leaves both lists empty.
                realm.delete(PromoCode.class);
                realm.delete(StoreCategory.class);
                if (verifyPhoneResults.getPromoCodes() != null && !verifyPhoneResults.getPromoCodes().isEmpty()) {
                    for (int i = 0, size = verifyPhoneResults.getPromoCodes().size(); i < size; i++) {
                        PromoCode promoCode = realm.createObject(PromoCode.class);
                        promoCode.setCode(verifyPhoneResults.getPromoCodes().get(i).getCode());
                        promoCode.setExpiresAt(verifyPhoneResults.getPromoCodes().get(i).getExpiresAt());
                        promoCode.setValue(verifyPhoneResults.getPromoCodes().get(i).getValue());
                        String currency = verifyPhoneResults.getPromoCodes().get(i).getCurrency();
                        if (currency == null) {
                            // Entries without a currency get this fixed code, so every stored
                            // promo code has a currency.
                            currency = "MKD";
                        }
                        promoCode.setCurrency(currency);
                        promoCode.setType(verifyPhoneResults.getPromoCodes().get(i).getType());
                    }
                }
                if (verifyPhoneResults.getStoreCategories() != null && !verifyPhoneResults.getStoreCategories().isEmpty()) {
                    for (int i = 0, size = verifyPhoneResults.getStoreCategories().size(); i < size; i++) {

                        // Categories are created with their id as primary key. Realm's
                        // createObject throws when that key already exists, so a repeated id
                        // within one response aborts the transaction.
                        StoreCategory storeCategory = realm.createObject(StoreCategory.class, verifyPhoneResults.getStoreCategories().get(i).getId());
                        storeCategory.setNameMk(verifyPhoneResults.getStoreCategories().get(i).getNameMk());
                        storeCategory.setNameEn(verifyPhoneResults.getStoreCategories().get(i).getNameEn());
                    }
                }
                break;
            }
            case 2: {
                final GetStoreResults storeResults = (GetStoreResults) target;
                // Clears all StoreItem rows only when results are present; a null result leaves
                // them as they are.
                if (storeResults != null) {
                    realm.delete(StoreItem.class);
                }
                break;
            }
            case 3: {
                // Unlike kind 1, existing promo codes are not deleted first, so these rows are
                // added to whatever is already stored.
                final GetPromoCodesResults getPromoCodesResults = (GetPromoCodesResults) target;
                if (getPromoCodesResults != null
                        && getPromoCodesResults.getPromoCodes() != null
                        && !getPromoCodesResults.getPromoCodes().isEmpty()) {
                    for (PromoCodeModel promoCodeModel : getPromoCodesResults.getPromoCodes()) {
                        PromoCode dbPromoCodeModel = realm.createObject(PromoCode.class);
                        dbPromoCodeModel.setCode(promoCodeModel.getCode());
                        dbPromoCodeModel.setExpiresAt(promoCodeModel.getExpiresAt());
                        dbPromoCodeModel.setValue(promoCodeModel.getValue());
                        String currency = promoCodeModel.getCurrency();
                        if (currency == null) {
                            currency = "MKD";
                        }
                        dbPromoCodeModel.setCurrency(currency);
                        dbPromoCodeModel.setType(promoCodeModel.getType());
                    }
                }
                break;
            }
            default: {
                final GetMyPlacesResults myPlacesResults = (GetMyPlacesResults) target;
                if (myPlacesResults != null && myPlacesResults.getPlaces() != null && !myPlacesResults.getPlaces().isEmpty()) {
                    // Skip places that share an id, place id, name or address with one already kept
                    ArrayList<PlaceModel> places = new ArrayList<>();
                    for (int i = 0, size = myPlacesResults.getPlaces().size(); i < size; i++) {
                        boolean add = true;
                        for (PlaceModel place : places) {
                            // A single matching field marks a duplicate. For example, A{id 1, name
                            // "Home"} and B{id 2, name "Home"} keep only A. Objects.equals also
                            // treats two nulls as equal, so two places that both lack a placeId
                            // count as duplicates as well.
                            if ((place.getId() == myPlacesResults.getPlaces().get(i).getId())
                                    || Objects.equals(place.getPlaceId(), myPlacesResults.getPlaces().get(i).getPlaceId())
                                    || Objects.equals(place.getName(), myPlacesResults.getPlaces().get(i).getName())
                                    || Objects.equals(place.getAddress(), myPlacesResults.getPlaces().get(i).getAddress())) {
                                add = false;
                                break;
                            }
                        }
                        if (add) {
                            places.add(myPlacesResults.getPlaces().get(i));
                        }
                    }

                    for (PlaceModel place : places) {
                        SavedPlace dbPlace = realm.createObject(SavedPlace.class);
                        dbPlace.setId(place.getId());
                        dbPlace.setPlaceType(place.getPlaceType());
                        dbPlace.setPlaceId(place.getPlaceId());
                        dbPlace.setLatitude(place.getLatitude());
                        dbPlace.setLongitude(place.getLongitude());
                        dbPlace.setName(place.getName());
                        dbPlace.setAddress(place.getAddress());
                        // Every stored place is marked synced, so these rows start in the synced
                        // state.
                        dbPlace.setSynced(true);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        if (target instanceof ReviewHelper) {
            startReviewFlow(task);
            return;
        }
        SignUpActivity activity = (SignUpActivity) target;
        if (task.isSuccessful()) {
            activity.lastKnownLocation = (Location) task.getResult();
        }
    }

    @Override
    public Task then(Object result) {
        ConfigFetchHandler.FetchResponse fetchResponse =
                (ConfigFetchHandler.FetchResponse) target;
        return Tasks.forResult(fetchResponse);
    }

    @Override
    public Object then(Task task) {
        FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig) target;
        boolean activated;
        if (task.isSuccessful()) {
            ConfigCacheClient fetchedCache = remoteConfig.fetchedConfigsCache;
            synchronized (fetchedCache) {
                fetchedCache.cachedContainerTask = Tasks.forResult(null);
            }
            ConfigStorageClient storage = fetchedCache.storageClient;
            synchronized (storage) {
                storage.context.deleteFile(storage.fileName);
            }
            // Failures to parse or apply the experiments are only logged, and the method still
            // returns true because the configs themselves were activated.
            if (task.getResult() != null) {
                JSONArray experiments = ((ConfigContainer) task.getResult()).getAbtExperiments();
                if (remoteConfig.firebaseAbt != null) {
                    try {
                        List<Map<String, String>> experimentMaps = FirebaseRemoteConfig.toExperimentInfoMaps(experiments);
                        remoteConfig.firebaseAbt.replaceAllExperiments(experimentMaps);
                    } catch (JSONException e) {
                        Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);
                    } catch (AbtException e) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e);
                    }
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
            }
            activated = true;
        } else {
            activated = false;
        }
        return activated;
    }

    /**
     * Starts the update flow; a flow that cannot be started leaves the update to the next start.
     */
    private static void startUpdateFlow(AppUpdateManager manager, AppUpdateInfo info, int type, Activity activity, int requestCode) {
        try {
            manager.startUpdateFlowForResult(info, type, activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            Log.e("ActionHandler", "Could not start the update flow", e);
        }
    }
}
