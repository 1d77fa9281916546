/*
 * Handles a failed Realm transaction for either login flow by turning the stored Retrofit
 * response's error body into a BaseResults and posting it on the EventBus. classId 0 posts a
 * LoginResultEvent; any other value posts a LoginOrSignUpWithGmailResultEvent; both mark the event
 * unsuccessful and leave its results empty.
 */
package app.callbacks;

import com.belmerio.passenger.data.network.results.BaseResults;

import org.greenrobot.eventbus.EventBus;

import events.LoginOrSignUpWithGmailResultEvent;
import events.LoginResultEvent;

import okhttp3.ResponseBody;

import kotlin.jvm.internal.Intrinsics;

import io.realm.Realm;

import java.io.IOException;
import java.lang.annotation.Annotation;

import retrofit2.Converter;
import retrofit2.Response;

/**
 * Turns a failed login response into a result event carrying the parsed error body.
 */
public final class ResponseErrorCallback implements Realm.Transaction.OnError {
	// Selects which login flow the error belongs to.
	public final int classId;
	/**
	 * The failed backend response whose error body is reported.
	 */
	public final Response response;

	/**
	 * flow 0 selects the plain login event; any other value selects the Gmail one.
	 */
	public ResponseErrorCallback(Response response, int flow) {
		this.classId = flow;
		this.response = response;
	}

	@Override
	public final void onError(Throwable th) {
		switch (this.classId) {
			case 0:
				BaseResults baseResults;
				Response response = this.response;
				Intrinsics.checkNotNullParameter(response, "$response");
				// A new Retrofit instance is built on each call only to obtain a BaseResults
				// converter.
				Converter converter = RetrofitProvider.backendRetrofit.build().responseBodyConverter(BaseResults.class, new Annotation[0]);
				try {
					ResponseBody errorBody = response.errorBody();
					// A null error body throws here and is not caught by the IOException handler.
					Intrinsics.checkNotNull(errorBody);
					Object converted = converter.convert(errorBody);
					Intrinsics.checkNotNull(converted);
					baseResults = (BaseResults) converted;
				} catch (IOException e) {
					BaseResults baseResults2 = new BaseResults(false, 0, e.getMessage());
					baseResults2.setStatusCode(500);
					baseResults = baseResults2;
				}
				// The HTTP code of the raw response replaces any status set earlier, including the
				// 500 fallback.
				baseResults.setStatusCode(response.raw().code());
				EventBus.getDefault().post(new LoginResultEvent(null, baseResults, false));
				return;
			default:
				Response response2 = this.response;
				Intrinsics.checkNotNullParameter(response2, "$response");
				Converter converter2 = RetrofitProvider.backendRetrofit.build().responseBodyConverter(BaseResults.class, new Annotation[0]);
				try {
					ResponseBody errorBody2 = response2.errorBody();
					Intrinsics.checkNotNull(errorBody2);
					Object converted2 = converter2.convert(errorBody2);
					Intrinsics.checkNotNull(converted2);
					baseResults = (BaseResults) converted2;
				} catch (IOException e2) {
					BaseResults baseResults4 = new BaseResults(false, 0, e2.getMessage());
					baseResults4.setStatusCode(500);
					baseResults = baseResults4;
				}
				baseResults.setStatusCode(response2.raw().code());
				EventBus.getDefault().post(new LoginOrSignUpWithGmailResultEvent(null, baseResults, false));
				return;
		}
	}
}
