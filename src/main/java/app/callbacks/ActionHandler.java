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
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.firebase.abt.AbtException;

import dc.e0_2;

import io.realm.b0_2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;

import app.adapters2.StaticCallbacks;

import q2.MyPlaces;
import q2.PromoCode;
import q2.StoreCategory;
import q2.StoreItem;

import t4.q_2;

import v2.FacebookLoginEvent;

import vc.x_2;

/**
 * One callback object serving many single-method interfaces; the kind field picks which target
 * type and branch each method uses, so a kind must only reach the methods written for it.
 */
public final class ActionHandler implements b0_2.a_2.a_3, b0_2.a_2,
        g8.c_2, s6.e, g8.a_2, b5.a_2.a_3, a5.o_2.b_2, s6.c_2, s6.i_2 {
    public final int kind;
    public final Object target;

    /**
     * The target is cast to a different concrete type in each method, so a mismatched target and
     * kind pairing fails with a ClassCastException at call time.
     */
    public ActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Handles the app-update check for the login screen (kind 5) or the main screen (any other
     * kind); every kind other than 5 is treated as the main screen.
     */
    @Override
    public void a(Object result) {
        switch (this.kind) {
            case 5: {
                LoginActivity activity = (LoginActivity) target;
                w7.a_2 updateInfo = (w7.a_2) result;
                // 2: an update is available
                if (updateInfo.p() == 2) {
                    // 1: immediate update, 0: flexible update
                    if (activity.updatePriority >= 4 && updateInfo.m(1)) {
                        // The flag is set before the flow starts, so the activity can tell an
                        // update is already under way.
                        activity.updateInProgress = true;
                        w7.b_2 manager = activity.appUpdateManager;
                        // The last argument tells the two screens apart: 2 for login and 1 for
                        // main.
                        manager.b(updateInfo, 1, activity, 2);
                    } else if (activity.updatePriority == 3 && updateInfo.m(0)) {
                        activity.updateInProgress = true;
                        // The install-state listener is registered before the flexible flow
                        // starts, so no install progress event arrives before a listener is in
                        // place.
                        activity.installStateListener = new InstallStateHandler(activity, 0);
                        w7.b_2 manager = activity.appUpdateManager;
                        a8.a_2 listener = activity.installStateListener;
                        manager.a(listener);
                        w7.b_2 updateManager = activity.appUpdateManager;
                        updateManager.b(updateInfo, 0, activity, 2);
                    }
                }
                return;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                w7.a_2 updateInfo = (w7.a_2) result;
                // 2: an update is available
                if (updateInfo.p() == 2) {
                    // 1: immediate update, 0: flexible update
                    if (activity.updatePriority >= 4 && updateInfo.m(1)) {
                        activity.updateInProgress = true;
                        w7.b_2 manager = activity.appUpdateManager;
                        manager.b(updateInfo, 1, activity, 1);
                    } else if (activity.updatePriority == 3 && updateInfo.m(0)) {
                        activity.updateInProgress = true;
                        activity.installStateListener = new InstallStateHandler(activity, 1);
                        w7.b_2 manager = activity.appUpdateManager;
                        a8.a_2 listener = activity.installStateListener;
                        manager.a(listener);
                        w7.b_2 updateManager = activity.appUpdateManager;
                        updateManager.b(updateInfo, 0, activity, 1);
                    }
                }
                return;
            }
        }
    }

    @Override
    public Object apply(Object arg) {
        // Runs inside a database transaction; dropped-event rows are cleared and the upload
        // timestamp is reset in the same step.
        a5.o_2 eventStore = (a5.o_2) target;
        SQLiteDatabase database = (SQLiteDatabase) arg;
        database.compileStatement("DELETE FROM log_event_dropped").execute();
        // The timestamp is concatenated straight into the SQL, which works because the clock value
        // is numeric.
        database.compileStatement(
                "UPDATE global_log_event_state SET last_metrics_upload_ms="
                        + eventStore.s.a()).execute();

        return null;
    }

    @Override
    public Object b() {
        // Kind 9 delegates to the target; every other kind re-schedules each stored transport
        // context with attempt number 1 and returns null.
        switch (kind) {
            case 9:
                return ((a5.d_2) target).i();
            default: {
                z4.m_2 initializer = (z4.m_2) target;
                for (q_2 transportContext : initializer.b.z()) {
                    initializer.c.b(transportContext, 1);
                }
                return null;
            }
        }
    }

    /**
     * Starts the in-app review flow only when the review-info request succeeded and returned a
     * non-null result; otherwise it does nothing.
     */
    @Override
    public void c(g8.k_2 reviewInfoTask) {
        ReviewHelper helper = (ReviewHelper) target;
        if (reviewInfoTask.g()) {
            e8.a_2 reviewInfo = (e8.a_2) reviewInfoTask.f();
            if (reviewInfo != null) {
                i2.c_2 manager = helper.manager;
                // The manager and the activity must already be set on the helper; a missing one is
                // reported by name and aborts the call.
                if (manager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("manager");
                    throw null;
                }
                Activity activity = helper.appCompatActivity;
                if (activity == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("appCompatActivity");
                    throw null;
                }
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                // The completion source is created before the activity starts, so its task exists
                // to receive the result through the receiver.
                u5.e completion = new u5.e(8);
                intent.putExtra("result_receiver", new e8.c_2((Handler) manager.t, completion));
                activity.startActivity(intent);
                g8.k_2 flowTask = (g8.k_2) completion.s;
                Executor executor = g8.d_2.a;
                // A listener is added for failures and another for completion before the task is
                // returned to its caller.
                flowTask.c(executor, StaticCallbacks.reviewFlowListener);
                TaskResultHandler completeHandler = new TaskResultHandler(helper, 10);
                flowTask.b.a(new g8.e(executor, completeHandler));
                flowTask.e();
            }
        }
    }

    /**
     * Turns a failed response into an error event; the converter parses the error body as
     * BaseResults.
     */
    @Override
    public void e(Throwable t) {
        final x_2 response = (x_2) target;
        BaseResults baseResults;
        final vc.f_2 converter =
                RetrofitProvider.retrofit.b().e(BaseResults.class, new Annotation[0]);
        try {
            final e0_2 responseBody = response.c;
            baseResults = (BaseResults) converter.c(responseBody);
        } catch (IOException e) {
            // An unreadable body becomes a failure result with status 500, but the next line
            // overwrites that 500 with the real HTTP code.
            baseResults = new BaseResults(false, 0, e.getMessage());
            baseResults.setStatusCode(500);
        }
        baseResults.setStatusCode(response.a.u);
        EventBus.getDefault().post(new FacebookLoginEvent(null, baseResults, false));
    }

    /**
     * Realm transaction bodies: kind 1 verify-phone, 2 store, 3 promo codes, and any other kind
     * my-places.
     */
    @Override
    public void g(b0_2 realm) {
        switch (kind) {
            case 1: {
                VerifyPhoneResults verifyPhoneResults = (VerifyPhoneResults) target;

                // Both tables are emptied before refilling, so the stored codes and categories
                // match this response exactly, including when the lists are empty or null.
                realm.f();
                realm.B.d(PromoCode.class).b();
                realm.f();
                realm.B.d(StoreCategory.class).b();
                if (verifyPhoneResults.getPromoCodes() != null && !verifyPhoneResults.getPromoCodes().isEmpty()) {
                    for (int i = 0, size = verifyPhoneResults.getPromoCodes().size(); i < size; i++) {
                        PromoCode promoCode = realm.T(PromoCode.class);
                        promoCode.setCode(verifyPhoneResults.getPromoCodes().get(i).getCode());
                        promoCode.setExpiresAt(verifyPhoneResults.getPromoCodes().get(i).getExpiresAt());
                        promoCode.setValue(verifyPhoneResults.getPromoCodes().get(i).getValue());
                        String currency = verifyPhoneResults.getPromoCodes().get(i).getCurrency();
                        // A promo code with no currency falls back to MKD.
                        if (currency == null) {
                            currency = "MKD";
                        }
                        promoCode.setCurrency(currency);
                        promoCode.setType(verifyPhoneResults.getPromoCodes().get(i).getType());
                    }
                }
                if (verifyPhoneResults.getStoreCategories() != null && !verifyPhoneResults.getStoreCategories().isEmpty()) {
                    for (int i = 0, size = verifyPhoneResults.getStoreCategories().size(); i < size; i++) {

                        // Categories are created by primary key, so a duplicate id in the response
                        // would make this creation fail.
                        StoreCategory storeCategory = realm.U(StoreCategory.class, verifyPhoneResults.getStoreCategories().get(i).getId());
                        storeCategory.setNameMk(verifyPhoneResults.getStoreCategories().get(i).getNameMk());
                        storeCategory.setNameEn(verifyPhoneResults.getStoreCategories().get(i).getNameEn());
                    }
                }
                break;
            }
            case 2: {
                final GetStoreResults getStoreResults2 = (GetStoreResults) target;
                // The store branch only clears StoreItem and inserts nothing.
                if (getStoreResults2 != null) {
                    realm.f();
                    realm.B.d(StoreItem.class).b();
                }
                break;
            }
            case 3: {
                final GetPromoCodesResults getPromoCodesResults = (GetPromoCodesResults) target;
                // Promo codes are appended without clearing first, so codes already stored remain.
                if (getPromoCodesResults != null
                        && getPromoCodesResults.getPromoCodes() != null
                        && !getPromoCodesResults.getPromoCodes().isEmpty()) {
                    for (PromoCodeModel promoCodeModel : getPromoCodesResults.getPromoCodes()) {
                        PromoCode dbPromoCodeModel = realm.T(PromoCode.class);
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
                final GetMyPlacesResults addPlace = (GetMyPlacesResults) target;
                if (addPlace != null && addPlace.getPlaces() != null && !addPlace.getPlaces().isEmpty()) {
                    // Skip places that share an id, place id, name or address with one already kept
                    ArrayList<PlaceModel> places = new ArrayList<>();
                    for (int i = 0, size = addPlace.getPlaces().size(); i < size; i++) {
                        boolean add = true;
                        for (PlaceModel place : places) {
                            if ((place.getId() == addPlace.getPlaces().get(i).getId())
                                    || Objects.equals(place.getPlaceId(), addPlace.getPlaces().get(i).getPlaceId())
                                    || Objects.equals(place.getName(), addPlace.getPlaces().get(i).getName())
                                    || Objects.equals(place.getAddress(), addPlace.getPlaces().get(i).getAddress())) {
                                add = false;
                                break;
                            }
                        }
                        if (add) {
                            places.add(addPlace.getPlaces().get(i));
                        }
                    }

                    for (PlaceModel place : places) {
                        MyPlaces dbPlace = realm.T(MyPlaces.class);
                        dbPlace.setId(place.getId());
                        dbPlace.setPlaceType(place.getPlaceType());
                        dbPlace.setPlaceId(place.getPlaceId());
                        dbPlace.setLatitude(place.getLatitude());
                        dbPlace.setLongitude(place.getLongitude());
                        dbPlace.setName(place.getName());
                        dbPlace.setAddress(place.getAddress());
                        // Rows are marked synced because they come from the server.
                        dbPlace.setSynced(true);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onComplete(s6.j_2 task) {
        SignUpActivity activity = (SignUpActivity) target;
        // The location is kept only when the task succeeded; a failure leaves the previous value.
        if (task.o()) {
            activity.lastLocation = (Location) task.k();
        }
    }

    @Override
    public s6.j_2 then(Object result) {
        com.google.firebase.remoteconfig.internal.a_2.a_3 fetchResponse =
                (com.google.firebase.remoteconfig.internal.a_2.a_3) target;
        return s6.m_2.e(fetchResponse);
    }

    /**
     * Returns true when activation succeeded; fetched data is cleared from memory and disk whether
     * or not the experiments parse.
     */
    @Override
    public Object then(s6.j_2 task) {
        u9.b_2 remoteConfig = (u9.b_2) target;
        boolean activated;
        if (task.o()) {
            v9.d_2 fetchedCache = remoteConfig.c;
            synchronized (fetchedCache) {
                fetchedCache.c = s6.m_2.e(null);
            }
            v9.g_2 storage = fetchedCache.b;
            synchronized (storage) {
                storage.a.deleteFile(storage.b);
            }
            // Experiment parse or update failures are only logged and do not undo activation.
            if (task.k() != null) {
                JSONArray experiments = ((v9.e) task.k()).d;
                if (remoteConfig.a != null) {
                    try {
                        List<Map<String, String>> experimentMaps = u9.b_2.a(experiments);
                        remoteConfig.a.c(experimentMaps);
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
}
