package app.callbacks;

import kotlin.jvm.internal.Intrinsics;

import com.belmerio.passenger.data.network.model.LegsModel;
import com.belmerio.passenger.data.network.model.OverviewPolylineModel;
import com.belmerio.passenger.data.network.results.DirectionsResults;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

import h3.CountryTaxRate;
import h3.Currency;
import io.realm.Realm;
import q2.RideDraft;
import rb.Price;
import rb.ValueHolder;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class RouteCacheTask implements Realm.Transaction, s6.c_2 {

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
		final Price price = (Price) this.price;
		final ValueHolder currency = (ValueHolder) this.currency;
		Intrinsics.checkNotNullParameter(apiEventHandler, "this$0");
		Intrinsics.checkNotNullParameter(price, "$price");
		Intrinsics.checkNotNullParameter(currency, "$currency");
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
		Intrinsics.checkNotNull(legsList);
		rideDraft.setDistance(legsList.get(0).getDistance().getValue());
		List<LegsModel> legsList1 = directions.getRoutes().get(0).getLegs();
		Intrinsics.checkNotNull(legsList1);
		rideDraft.setDuration(legsList1.get(0).getDuration().getValue());
		String countryCode = apiEventHandler.preferences.getCountryCode();
		// Fare and currency follow the dialling code; unknown codes fall back to Ghana.
		boolean priced = false;
		if (countryCode != null) {
			switch (countryCode.hashCode()) {
			case 1330695:
				if (countryCode.equals("+233")) {
					List<LegsModel> legs = directions.getRoutes().get(0).getLegs();
					Intrinsics.checkNotNull(legs);
					price.r = CountryTaxRate.GHANA.getValue()
							* legs.get(0).getDistance().getValue();
					currency.r = Currency.GHC.getValue();
					priced = true;
				}
				break;
			case 1330699:
				if (countryCode.equals("+237")) {
					price.r = CountryTaxRate.CAMEROON.getValue();
					currency.r = Currency.XAF.getValue();
					priced = true;
				}
				break;
			case 1331817:
				if (countryCode.equals("+389")) {
					List<LegsModel> legs = directions.getRoutes().get(0).getLegs();
					Intrinsics.checkNotNull(legs);
					price.r = CountryTaxRate.MACEDONIA.getValue()
							* legs.get(0).getDistance().getValue();
					currency.r = Currency.MKD.getValue();
					priced = true;
				}
				break;
			}
		}
		if (!priced) {
			List<LegsModel> legs = directions.getRoutes().get(0).getLegs();
			Intrinsics.checkNotNull(legs);
			price.r = CountryTaxRate.GHANA.getValue()
					* legs.get(0).getDistance().getValue();
			currency.r = Currency.GHC.getValue();
		}
		rideDraft.setPrice(price.r);
		String currencyCode = (String) currency.r;
		Intrinsics.checkNotNullParameter(currencyCode, "<set-?>");
		rideDraft.setCurrency(currencyCode);
	}

	@Override
	public Object then(s6.j_2 task) {
		com.google.firebase.remoteconfig.internal.a_2 fetchHandler = (com.google.firebase.remoteconfig.internal.a_2) this.directions;
		s6.j_2 installationIdTask = (s6.j_2) this.owner;
		s6.j_2 authTokenTask = (s6.j_2) this.price;
		Date fetchTime = (Date) this.currency;
		int[] handlerConstants = com.google.firebase.remoteconfig.internal.a_2.j;
		Objects.requireNonNull(fetchHandler);
		if(!installationIdTask.o()) {
			return s6.m_2.d(new FirebaseRemoteConfigClientException("Firebase Installations failed to get installation ID for fetch.", installationIdTask.j()));
		}
		if(!authTokenTask.o()){
			return s6.m_2.d(new FirebaseRemoteConfigClientException("Firebase Installations failed to get installation auth token for fetch.", authTokenTask.j()));
		}
		String installationId = (String) installationIdTask.k();
		String authToken = ((m9.h_2) authTokenTask.k()).a();
		try {
			com.google.firebase.remoteconfig.internal.a_2.a_3 response = fetchHandler.a(installationId, authToken, fetchTime);
			if(response.a != 0) {
				return s6.m_2.e(response);
			}
			return fetchHandler.e.c(response.b).p(fetchHandler.c, new IndexedCallback(response, 14));
		} catch (FirebaseRemoteConfigException exception){
			return s6.m_2.d(exception);
		}
	}
}
