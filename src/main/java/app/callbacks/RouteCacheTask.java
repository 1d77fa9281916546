/*
 * Does two unrelated jobs, chosen by which interface method runs. As a Realm transaction, execute
 * stores the first directions route as a RideDraft and prices it from the saved country code,
 * writing the price and currency into holders the caller also keeps. As a Task continuation, then
 * reads the same four fields as a config fetch handler, two installation tasks and a fetch time,
 * and turns them into a fetch result. The fields are untyped and cast on use, so the constructor
 * arguments must match the method that will run.
 */
package app.callbacks;

import com.belmerio.passenger.data.network.model.LegsModel;
import com.belmerio.passenger.data.network.model.OverviewPolylineModel;
import com.belmerio.passenger.data.network.results.DirectionsResults;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

import h3.CountryTaxRate;
import app.enums.Currency;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import io.realm.Realm;
import q2.RideDraft;
import kotlin.jvm.internal.Ref;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class RouteCacheTask implements Realm.Transaction, Continuation {

	/**
	 * These fields are cast at the start of each method, so passing the wrong kind of object fails
	 * with ClassCastException there.
	 */
	public final Object directions;
	public final Object owner;
	public final Object price;
	public final Object currency;

	public RouteCacheTask(Object directions, Object owner, Object price,
			Object currency) {
		this.directions = directions;
		this.owner = owner;
		this.price = price;
		this.currency = currency;
	}

	@Override
	public final void execute(Realm realm) {
		boolean isEmpty;
		final DirectionsResults directions = (DirectionsResults) this.directions;
		final ApiEventHandler apiEventHandler = (ApiEventHandler) this.owner;
		final Ref.FloatRef price = (Ref.FloatRef) this.price;
		final Ref.ObjectRef currency = (Ref.ObjectRef) this.currency;
		// A null reply or a missing or empty route list ends the transaction before any object is
		// created.
		if (directions == null) {
			return;
		}
		if (directions.getRoutes() == null) {
			isEmpty = true;
		} else {
			isEmpty = directions.getRoutes().isEmpty();
		}
		if (isEmpty) {
			return;
		}
		// The draft is created before the legs check, so a route with no legs leaves a draft
		// holding only the polyline, or null when the route has no overview polyline.
		RideDraft rideDraft = realm.createObject(RideDraft.class);
		OverviewPolylineModel overviewPolyline = directions.getRoutes().get(0)
				.getOverviewPolyline();
		rideDraft
				.setPolyline(overviewPolyline == null ? null : overviewPolyline.getPoints());
		if (directions.getRoutes().get(0).getLegs() == null) {
			isEmpty = true;
		} else {
			isEmpty = directions.getRoutes().get(0).getLegs().isEmpty();
		}
		if (isEmpty) {
			return;
		}
		List<LegsModel> legsList = directions.getRoutes().get(0).getLegs();
		// Only the first leg of the first route is read, so further legs of a multi-stop route add
		// nothing to the distance or duration.
		rideDraft.setDistance(legsList.get(0).getDistance().getValue());
		List<LegsModel> legsList1 = directions.getRoutes().get(0).getLegs();
		rideDraft.setDuration(legsList1.get(0).getDuration().getValue());
		String countryCode = apiEventHandler.preferences.getCountryCode();
		// Fare and currency follow the dialling code; unknown codes fall back to Ghana.
		boolean priced = false;
		if (countryCode != null) {
			// Each case confirms the code with equals, so a different string that shares the hash
			// leaves priced false and takes the fallback.
			switch (countryCode.hashCode()) {
			case 1330695:
				if (countryCode.equals("+233")) {
					List<LegsModel> legs = directions.getRoutes().get(0).getLegs();
					// With a rate of 2 and a first-leg distance value of 5000, for example, the
					// price becomes 10000 in GHC.
					price.element = CountryTaxRate.GHANA.getValue()
							* legs.get(0).getDistance().getValue();
					currency.element = Currency.GHC.getValue();
					priced = true;
				}
				break;
			case 1330699:
				if (countryCode.equals("+237")) {
					price.element = CountryTaxRate.CAMEROON.getValue();
					currency.element = Currency.XAF.getValue();
					priced = true;
				}
				break;
			case 1331817:
				if (countryCode.equals("+389")) {
					List<LegsModel> legs = directions.getRoutes().get(0).getLegs();
					price.element = CountryTaxRate.MACEDONIA.getValue()
							* legs.get(0).getDistance().getValue();
					currency.element = Currency.MKD.getValue();
					priced = true;
				}
				break;
			}
		}
		if (!priced) {
			List<LegsModel> legs = directions.getRoutes().get(0).getLegs();
			price.element = CountryTaxRate.GHANA.getValue()
					* legs.get(0).getDistance().getValue();
			currency.element = Currency.GHC.getValue();
		}
		// The draft and the caller's holders get the same values, so the code holding these refs
		// reads the computed price and currency from them.
		rideDraft.setPrice(price.element);
		String currencyCode = (String) currency.element;
		rideDraft.setCurrency(currencyCode);
	}

	@Override
	public Object then(Task task) {
		ConfigFetchHandler fetchHandler = (ConfigFetchHandler) this.directions;
		Task installationIdTask = (Task) this.owner;
		Task authTokenTask = (Task) this.price;
		Date fetchTime = (Date) this.currency;
		// With no handler this throws NullPointerException at once, before either task is read.
		Objects.requireNonNull(fetchHandler);
		if(!installationIdTask.isSuccessful()) {
			return Tasks.forException(new FirebaseRemoteConfigClientException("Firebase Installations failed to get installation ID for fetch.", installationIdTask.getException()));
		}
		if(!authTokenTask.isSuccessful()){
			return Tasks.forException(new FirebaseRemoteConfigClientException("Firebase Installations failed to get installation auth token for fetch.", authTokenTask.getException()));
		}
		String installationId = (String) installationIdTask.getResult();
		String authToken = ((InstallationTokenResult) authTokenTask.getResult()).getToken();
		try {
			ConfigFetchHandler.FetchResponse response = fetchHandler.fetchFromBackend(installationId, authToken, fetchTime);
			// A nonzero status returns the response as it is and skips the cache write, so only
			// status 0 stores the fetched configs.
			if(response.getStatus() != 0) {
				return Tasks.forResult(response);
			}
			// The cache put runs first, and the callback runs on the handler's executor only once
			// the configs are stored; a failed put fails the returned task.
			return fetchHandler.fetchedConfigsCache.put(response.getFetchedConfigs()).onSuccessTask(fetchHandler.executor, new IndexedCallback(response, 14));
		} catch (FirebaseRemoteConfigException exception){
			return Tasks.forException(exception);
		}
	}
}
