/*
 * Routes several unrelated asynchronous callbacks through one class that holds a target object and
 * an id: Realm transactions and their error handler, Play Services task listeners and
 * continuations, a Crashlytics deferred-analytics handler and a cursor function for the transport
 * event store. Each interface method casts target to the type it needs, so a dispatcher must be
 * built with the target that matches the method that will be invoked. Only onComplete and execute
 * switch on classId; the other methods ignore it. Results leave through SharedPreferences, Realm
 * writes, EventBus posts, the static geocoding client and fields of the target activity.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import com.belmerio.passenger.data.network.model.RegionModel;
import com.belmerio.passenger.data.network.request.body.UserBody;
import com.belmerio.passenger.data.network.results.BaseResults;
import com.belmerio.passenger.data.network.results.GetMyPlacesResults;
import com.belmerio.passenger.data.network.results.GetPromoCodesResults;
import com.belmerio.passenger.data.network.results.GetRegionsResults;
import com.belmerio.passenger.data.network.results.LoginOrSignUpWithGmailResults;
import com.belmerio.passenger.data.network.results.LoginResults;
import com.belmerio.passenger.ui.activities.LoginActivity;
import com.belmerio.passenger.ui.activities.MainActivity;
import com.belmerio.passenger.ui.activities.SelectLocationOnMapActivity;
import com.google.android.gms.maps.model.LatLng;

import app.prefs.AppPreferences;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.analytics.BreadcrumbAnalyticsEventReceiver;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.messaging.RemoteMessage;



import q2.Notification;
import entities.SavedPlace;
import entities.PromoCode;
import entities.Region;
import q2.StoreCategory;

import org.greenrobot.eventbus.EventBus;

import events.ApiResultEvent;
import events.UpdateUserEvent;

import app.listeners.CommonHelpersKt;

import fragments.ReviewFragment;

import utils.GeoUtils;

import okhttp3.ResponseBody;


import kotlin.jvm.internal.Intrinsics;

import io.realm.Realm;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Objects;
import java.util.concurrent.TimeUnit;





import retrofit2.Converter;
import retrofit2.Response;




/**
 * Shared callback whose behaviour depends on the id it was created with.
 */
public final class ActionDispatcher implements Realm.Transaction, Realm.Transaction.OnError, OnSuccessListener, OnCompleteListener, Continuation, SQLiteEventStore.Function, Deferred.DeferredHandler {
	// Selects which callback body runs.
	public final int classId;
	/**
	 * The object the callback works on; each method casts it to its own expected type, so a
	 * mismatched target fails with ClassCastException on the first use.
	 */
	public final Object target;

	public ActionDispatcher(Object owner, int id) {
		this.classId = id;
		this.target = owner;
	}

	@Override
	public Object then(Task task) {
		// Bridges a finished task into the TaskCompletionSource held as target, copying either its
		// result or its exception.
		TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.target;
		if (task.isSuccessful()) {
			taskCompletionSource.setResult(task.getResult());
			return null;
		}
		Exception exception = task.getException();
		// A failed task with no exception, such as a cancelled one, makes requireNonNull throw
		// here instead of completing the source.
		Objects.requireNonNull(exception);
		taskCompletionSource.setException(exception);
		return null;
	}

	@Override
	public void onSuccess(Object reviewResult) {
		ReviewFragment fragment = (ReviewFragment) this.target;
		Intrinsics.checkNotNullParameter(fragment, "this$0");
		AppPreferences prefs = fragment.prefs;
		if (prefs == null) {
			Intrinsics.throwUninitializedPropertyAccessException("prefs");
			throw null;
		}
		// A successful in-app review resets the ended-order counter to 0, so counting starts
		// again; apply() writes asynchronously.
		SharedPreferences.Editor editor = prefs.sharedPreferences.edit();
		editor.putInt("number_of_ended_orders", 0);
		editor.apply();
		app.transport.Logger.debug("In App review success");
	}

	@Override
	public void onComplete(Task task) {
		UiSettings uiSettings = null;
		switch (this.classId) {
			case 7:
				LoginActivity loginActivity = (LoginActivity) this.target;
				Intrinsics.checkNotNullParameter(loginActivity, "this$0");
				Intrinsics.checkNotNullParameter(task, "task");
				// lastLocation is assigned only when the task succeeded, because of short-circuit
				// evaluation; a null result skips all country handling.
				if (task.isSuccessful() && (loginActivity.lastLocation = (Location) task.getResult()) != null) {
					AppPreferences prefs = loginActivity.prefs;
					if (prefs == null) {
						Intrinsics.throwUninitializedPropertyAccessException("prefs");
						throw null;
					}
					// The country is read before the location-derived value is stored, so the
					// comparison below can tell whether storing it changed what getCountry
					// reports.
					String previousCountry = prefs.getCountry();
					AppPreferences prefs2 = loginActivity.prefs;
					if (prefs2 == null) {
						Intrinsics.throwUninitializedPropertyAccessException("prefs");
						throw null;
					}
					GeoUtils geoUtils = GeoUtils.INSTANCE;
					Location lastLocation = loginActivity.lastLocation;
					Intrinsics.checkNotNull(lastLocation);
					String country = geoUtils.getCountryFromLocation(loginActivity, lastLocation);
					CommonHelpersKt.putStringPref(prefs2.sharedPreferences, "country_from_last_known_location", country);
					AppPreferences prefs3 = loginActivity.prefs;
					if (prefs3 == null) {
						Intrinsics.throwUninitializedPropertyAccessException("prefs");
						throw null;
					}
					// The country changed, so a client for the new country is needed.
					if (!Intrinsics.areEqual(previousCountry, prefs3.getCountry())) {
						AppPreferences prefs4 = loginActivity.prefs;
						if (prefs4 == null) {
							Intrinsics.throwUninitializedPropertyAccessException("prefs");
							throw null;
						}
						// The replacement client is built from the current preferences and stored
						// in a static field, so every later user of
						// ApiEventHandler.geocodingService sees it.
						ReverseGeocodeApi newClient = geoUtils.createClient(prefs4);
						Intrinsics.checkNotNullParameter(newClient, "newClient");
						ApiEventHandler.geocodingService = newClient;
					}
				}
				return;
			case 8:
				MainActivity mainActivity = (MainActivity) this.target;
				Intrinsics.checkNotNullParameter(mainActivity, "this$0");
				Intrinsics.checkNotNullParameter(task, "it");
				// Runs for the task's outcome without checking isSuccessful.
				EventBus eventBus = EventBus.getDefault();
				AppPreferences mainPrefs = mainActivity.prefs;
				if (mainPrefs == null) {
					Intrinsics.throwUninitializedPropertyAccessException("prefs");
					throw null;
				}
				String userId = mainPrefs.getUserId();
				AppPreferences mainPrefs2 = mainActivity.prefs;
				if (mainPrefs2 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("prefs");
					throw null;
				}
				String fcmToken = mainPrefs2.getFcmToken();
				// Asks for the push registration update (access token and user id) whenever the task
				// completes, whether or not it succeeded.
				// fcmToken is not sent: the request handler adds the same stored registration id.
				UserBody body = new UserBody(mainPrefs.getUserToken(), userId);
				eventBus.post(new UpdateUserEvent(body));
				return;
			default:
				// Any id other than 7 or 8 lands here and treats target as the map-picking
				// activity.
				SelectLocationOnMapActivity selectActivity = (SelectLocationOnMapActivity) this.target;
				Intrinsics.checkNotNullParameter(selectActivity, "this$0");
				Intrinsics.checkNotNullParameter(task, "task");
				if (task.isSuccessful()) {
					Location location = (Location) task.getResult();
					selectActivity.lastLocation = location;
					// A successful task with a null location stores null and leaves the camera
					// where it is.
					if (location != null) {
						GoogleMap map = selectActivity.map;
						if (map != null) {
							double latitude = location.getLatitude();
							Location current = selectActivity.lastLocation;
							Intrinsics.checkNotNull(current);
							double longitude = current.getLongitude();
							// Centres on the device location at zoom level 14.
							map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14.0F));
						}
					}
				} else {
					// On failure the map falls back to defaultLatLng at the same zoom of 14 and
					// hides the my-location button; a null map skips both steps.
					GoogleMap map2 = selectActivity.map;
					if (map2 != null) {
						map2.moveCamera(CameraUpdateFactory.newLatLngZoom(selectActivity.defaultLatLng, 14.0F));
					}
					GoogleMap map3 = selectActivity.map;
					if (map3 != null) {
						uiSettings = map3.getUiSettings();
					}
					if (uiSettings != null) {
						uiSettings.setMyLocationButtonEnabled(false);
					}
				}
				return;
		}
	}

	@Override
	public void handle(Provider provider) {
		// Runs once the analytics connector becomes available and hooks Crashlytics into it.
		com.google.firebase.crashlytics.AnalyticsDeferredProxy crashlyticsAnalytics = (com.google.firebase.crashlytics.AnalyticsDeferredProxy) this.target;
		Objects.requireNonNull(crashlyticsAnalytics);
		Logger logger = Logger.getLogger();
		logger.d("AnalyticsConnector now available.");
		com.google.firebase.analytics.connector.AnalyticsConnector connector = (com.google.firebase.analytics.connector.AnalyticsConnector) provider.get();
		com.google.firebase.crashlytics.internal.analytics.CrashlyticsOriginAnalyticsEventLogger analyticsWrapper = new com.google.firebase.crashlytics.internal.analytics.CrashlyticsOriginAnalyticsEventLogger(connector);
		com.google.firebase.crashlytics.CrashlyticsAnalyticsListener analyticsListener = new com.google.firebase.crashlytics.CrashlyticsAnalyticsListener();
		// Registration is tried first under the "clx" origin; a null handle means that origin was
		// refused.
		com.google.firebase.analytics.connector.AnalyticsConnector.AnalyticsConnectorHandle handle = connector.registerAnalyticsConnectorListener("clx", analyticsListener);
		if (handle == null) {
			if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
				Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
			}
			// Falls back to the "crash" origin, logging a warning if that one works.
			handle = connector.registerAnalyticsConnectorListener("crash", analyticsListener);
			if (handle != null) {
				Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
			}
		}
		// With both registrations refused, the target's breadcrumb source and event logger are
		// left unchanged.
		if (handle == null) {
			logger.w("Could not register Firebase Analytics listener; a listener is already registered.");
			return;
		}
		logger.d("Registered Firebase Analytics listener.");
		BreadcrumbAnalyticsEventReceiver buffer = new BreadcrumbAnalyticsEventReceiver();
		// Crashlytics-origin events go through a blocking logger built around analyticsWrapper
		// with a 500 ms timeout argument.
		com.google.firebase.crashlytics.internal.analytics.BlockingAnalyticsEventLogger throttledConsumer = new com.google.firebase.crashlytics.internal.analytics.BlockingAnalyticsEventLogger(analyticsWrapper, 500, TimeUnit.MILLISECONDS);
		// Holding the target's lock while copying its handler list and swapping both fields keeps
		// other synchronized users from seeing the list and the receivers out of step.
		synchronized (crashlyticsAnalytics) {
			for (com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler analyticsEvent : crashlyticsAnalytics.breadcrumbHandlerList) {
				buffer.registerBreadcrumbHandler(analyticsEvent);
			}
			analyticsListener.setBreadcrumbEventReceiver(buffer);
			analyticsListener.setCrashlyticsOriginEventReceiver(throttledConsumer);
			// After this swap, breadcrumbs and events go through the new receivers.
			crashlyticsAnalytics.breadcrumbSource = buffer;
			crashlyticsAnalytics.analyticsEventLogger = throttledConsumer;
		}
	}

	@Override
	public void execute(Realm realm) {
		// Each branch runs inside a Realm write transaction, so a thrown exception aborts every
		// write made in that branch.
		switch (this.classId) {
			case 0:
				LoginResults loginResults = (LoginResults) this.target;
				// Both tables are cleared first, so after the transaction they hold exactly the
				// lists from this login; a null or empty list leaves that table empty.
				realm.delete(PromoCode.class);
				realm.delete(StoreCategory.class);
				if (loginResults.getPromoCodes() != null && !loginResults.getPromoCodes().isEmpty()) {
					int size = loginResults.getPromoCodes().size();
					for (int i = 0; i < size; i++) {
						PromoCode promoCode = realm.createObject(PromoCode.class);
						promoCode.setCode(loginResults.getPromoCodes().get(i).getCode());
						promoCode.setExpiresAt(loginResults.getPromoCodes().get(i).getExpiresAt());
						promoCode.setValue(loginResults.getPromoCodes().get(i).getValue());
						String currency = loginResults.getPromoCodes().get(i).getCurrency();
						// A promo code without a currency is stored as "MKD".
						if (currency == null) {
							currency = "MKD";
						}
						promoCode.setCurrency(currency);
						promoCode.setType(loginResults.getPromoCodes().get(i).getType());
					}
				}
				if (loginResults.getStoreCategories() != null && !loginResults.getStoreCategories().isEmpty()) {
					int size2 = loginResults.getStoreCategories().size();
					for (int i2 = 0; i2 < size2; i2++) {
						// The category id is used as the primary key; Realm rejects a repeated
						// key, which fails the whole transaction.
						StoreCategory storeCategory = realm.createObject(StoreCategory.class, loginResults.getStoreCategories().get(i2).getId());
						storeCategory.setNameMk(loginResults.getStoreCategories().get(i2).getNameMk());
						storeCategory.setNameEn(loginResults.getStoreCategories().get(i2).getNameEn());
					}
				}
				return;
			case 1:
				// Same refresh as case 0, fed by the Gmail login results.
				LoginOrSignUpWithGmailResults loginOrSignUpWithGmailResults = (LoginOrSignUpWithGmailResults) this.target;
				realm.delete(PromoCode.class);
				realm.delete(StoreCategory.class);
				if (loginOrSignUpWithGmailResults.getPromoCodes() != null && !loginOrSignUpWithGmailResults.getPromoCodes().isEmpty()) {
					int size3 = loginOrSignUpWithGmailResults.getPromoCodes().size();
					for (int i3 = 0; i3 < size3; i3++) {
						PromoCode promoCode2 = realm.createObject(PromoCode.class);
						promoCode2.setCode(loginOrSignUpWithGmailResults.getPromoCodes().get(i3).getCode());
						promoCode2.setExpiresAt(loginOrSignUpWithGmailResults.getPromoCodes().get(i3).getExpiresAt());
						promoCode2.setValue(loginOrSignUpWithGmailResults.getPromoCodes().get(i3).getValue());
						String currency2 = loginOrSignUpWithGmailResults.getPromoCodes().get(i3).getCurrency();
						if (currency2 == null) {
							currency2 = "MKD";
						}
						promoCode2.setCurrency(currency2);
						promoCode2.setType(loginOrSignUpWithGmailResults.getPromoCodes().get(i3).getType());
					}
				}
				if (loginOrSignUpWithGmailResults.getStoreCategories() != null && !loginOrSignUpWithGmailResults.getStoreCategories().isEmpty()) {
					int size4 = loginOrSignUpWithGmailResults.getStoreCategories().size();
					for (int i4 = 0; i4 < size4; i4++) {
						StoreCategory storeCategory2 = realm.createObject(StoreCategory.class, loginOrSignUpWithGmailResults.getStoreCategories().get(i4).getId());
						storeCategory2.setNameMk(loginOrSignUpWithGmailResults.getStoreCategories().get(i4).getNameMk());
						storeCategory2.setNameEn(loginOrSignUpWithGmailResults.getStoreCategories().get(i4).getNameEn());
					}
				}
				return;
			case 3:
				RemoteMessage remoteMessage = (RemoteMessage) this.target;
				Intrinsics.checkNotNullParameter(remoteMessage, "$remoteMessage");
				String notificationId = remoteMessage.getData().get("notificationId");
				// The notificationId data entry becomes the primary key, e.g. "42" becomes 42L; a
				// missing entry gives a null key and a non-numeric one throws
				// NumberFormatException.
				Notification appNotification = realm.createObject(Notification.class, notificationId != null ? Long.valueOf(Long.parseLong(notificationId)) : null);
				appNotification.setTitle(remoteMessage.getData().get("title"));
				appNotification.setMessage(remoteMessage.getData().get("message"));
				String datetime = remoteMessage.getData().get("datetime");
				// A missing datetime falls back to the current time in epoch milliseconds; new
				// notifications always start unread.
				appNotification.setDatetime(datetime != null ? Long.parseLong(datetime) : System.currentTimeMillis());
				appNotification.setRead(false);
				return;
			case 4:
				GetRegionsResults getRegionsResults = (GetRegionsResults) this.target;
				// Regions are appended without clearing earlier rows; null results or an empty
				// list write nothing.
				if (getRegionsResults != null && getRegionsResults.getRegions() != null && !getRegionsResults.getRegions().isEmpty()) {
					for (RegionModel regionModel : getRegionsResults.getRegions()) {
						Region region = realm.createObject(Region.class);
						region.setName(regionModel.getName());
						region.setCountryCode(regionModel.getCountryCode());
					}
				}
				return;
			case 5:
				// Only clears stored promo codes and inserts nothing in their place.
				GetPromoCodesResults getPromoCodesResults = (GetPromoCodesResults) this.target;
				if (getPromoCodesResults != null) {
					realm.delete(PromoCode.class);
				}
				return;
			default:
				// Reached for every id not listed above; it clears saved places when results are
				// present.
				GetMyPlacesResults getMyPlacesResults = (GetMyPlacesResults) this.target;
				if (getMyPlacesResults != null) {
					realm.delete(SavedPlace.class);
				}
				return;
		}
	}

	@Override
	public void onError(Throwable th) {
		// Runs when a transaction fails, reporting the target Retrofit response's error body as an
		// ApiResultEvent.
		Response response = (Response) this.target;
		Intrinsics.checkNotNullParameter(response, "$response");
		// A new Retrofit instance is built on each call just to get a BaseResults converter.
		Converter converter = RetrofitProvider.backendRetrofit.build().responseBodyConverter(BaseResults.class, new Annotation[0]);
		BaseResults baseResults;
		try {
			ResponseBody errorBody = response.errorBody();
			// A null error body makes checkNotNull throw, which the IOException catch below does
			// not handle.
			Intrinsics.checkNotNull(errorBody);
			Object converted = converter.convert(errorBody);
			Intrinsics.checkNotNull(converted);
			baseResults = (BaseResults) converted;
		} catch (IOException e) {
			BaseResults baseResults3 = new BaseResults(false, 0, e.getMessage());
			baseResults3.setStatusCode(500);
			baseResults = baseResults3;
		}
		// On both paths the final status code is the raw HTTP code, e.g. 401 for an unauthorized
		// reply, replacing the 500 set above.
		baseResults.setStatusCode(response.raw().code());
		// The event carries no results object, only the error.
		EventBus.getDefault().post(new ApiResultEvent(null, baseResults));
	}

	@Override
	public Object apply(Object arg) {
		// Reads each row of the cursor and records it as dropped log events in the target store.
		SQLiteEventStore store = (SQLiteEventStore) this.target;
		Cursor cursor = (Cursor) arg;
		Objects.requireNonNull(store);
		while (cursor.moveToNext()) {
			// Column 0 is read as the int count and column 1 as the string passed to
			// recordLogEventDropped; every row is recorded with reason MESSAGE_TOO_OLD.
			int count = cursor.getInt(0);
			String transportName = cursor.getString(1);
			store.recordLogEventDropped(count, LogEventDropped.Reason.MESSAGE_TOO_OLD, transportName);
		}
		// Returns null, having nothing to give back to the caller.
		return null;
	}
}
