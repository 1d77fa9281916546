/*
 * Holds one shared OkHttpClient and five Retrofit builders, one per server, all set up in the
 * static block when the class is first used. Each builder gets its base URL through serverUrl, a
 * Gson converter, and the main-thread executor for callbacks. Every *Service method attaches the
 * shared client to its builder and builds a fresh Retrofit on each call, so all services share one
 * timeout and interceptor setup. Callers reach these methods through INSTANCE.
 */
package app.callbacks;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitProvider {

	public final static RetrofitProvider INSTANCE;
	public static final OkHttpClient okHttpClient;
	/**
	 * These are kept as builders rather than built Retrofit objects, so the client is attached and
	 * build() is run each time a service is requested.
	 */
	public static final Retrofit.Builder backendRetrofit;
	public static final Retrofit.Builder googleMapsRetrofit;
	public static final Retrofit.Builder nomeuRetrofit;
	public static final Retrofit.Builder nomusRetrofit;
	public static final Retrofit.Builder nominatimRetrofit;

	/**
	 * Replies are handed to the callbacks on the main thread, as Retrofit does on Android.
	 */
	private static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

	static {
		INSTANCE = new RetrofitProvider();

		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		TimeUnit timeUnit = TimeUnit.SECONDS;
		// Connect, read and write each wait up to 60 seconds before the call fails with a timeout,
		// and this applies to every server because all five builders share this client.
		clientBuilder.connectTimeout(60L, timeUnit);
		clientBuilder.readTimeout(60L, timeUnit);
		clientBuilder.writeTimeout(60L, timeUnit);
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
		// At level NONE the interceptor stays in the chain but writes nothing, so raising the
		// level here turns on logging for requests to every server at once.
		HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
		loggingInterceptor.level(logLevel);
		clientBuilder.addInterceptor(loggingInterceptor);
		okHttpClient = new OkHttpClient(clientBuilder);

		Retrofit.Builder backendBuilder = new Retrofit.Builder();
		backendBuilder.baseUrl(serverUrl("https://api.ride-service.example"));
		backendBuilder.callbackExecutor(MAIN_THREAD);
		backendBuilder.addConverterFactory(GsonConverterFactory.create());
		backendRetrofit = backendBuilder;

		Retrofit.Builder mapsBuilder = new Retrofit.Builder();
		mapsBuilder.baseUrl(serverUrl("https://maps.googleapis.com"));
		mapsBuilder.callbackExecutor(MAIN_THREAD);
		mapsBuilder.addConverterFactory(GsonConverterFactory.create());
		googleMapsRetrofit = mapsBuilder;

		Retrofit.Builder euGeocoderBuilder = new Retrofit.Builder();
		euGeocoderBuilder.baseUrl(serverUrl("https://reverse-eu.geocoder.example"));
		euGeocoderBuilder.callbackExecutor(MAIN_THREAD);
		euGeocoderBuilder.addConverterFactory(GsonConverterFactory.create());
		nomeuRetrofit = euGeocoderBuilder;

		Retrofit.Builder usGeocoderBuilder = new Retrofit.Builder();
		usGeocoderBuilder.baseUrl(serverUrl("https://reverse-us.geocoder.example"));
		usGeocoderBuilder.callbackExecutor(MAIN_THREAD);
		usGeocoderBuilder.addConverterFactory(GsonConverterFactory.create());
		nomusRetrofit = usGeocoderBuilder;

		Retrofit.Builder nominatimBuilder = new Retrofit.Builder();
		nominatimBuilder.baseUrl(serverUrl("https://nominatim.openstreetmap.org/"));
		nominatimBuilder.callbackExecutor(MAIN_THREAD);
		nominatimBuilder.addConverterFactory(GsonConverterFactory.create());
		nominatimRetrofit = nominatimBuilder;
	}

	/**
	 * The system property "belmerio.server" points every server (backend, directions, geocoding) at one
	 * base URL, such as the stand-in server on this machine; without it the URL the app names is used.
	 */
	private static String serverUrl(String url) {
		return System.getProperty("belmerio.server", url);
	}

	public final <S> S mapsService(Class<S> service) {
		// Each call builds a new Retrofit from the shared builder, and the returned proxy sends
		// every method through okHttpClient to this builder's base URL.
		return googleMapsRetrofit.client(okHttpClient).build().create(service);
	}

	public final <S> S nomusService(Class<S> service) {
		return nomusRetrofit.client(okHttpClient).build().create(service);
	}

	public final <S> S nominatimService(Class<S> service) {
		Retrofit.Builder retrofit = nominatimRetrofit;
		// client() changes the static builder itself, so the same client is set again on each call
		// and the builder is shared by every caller.
		retrofit.client(okHttpClient);
		return retrofit.build().create(service);
	}

	public final <S> S nomeuService(Class<S> service) {
		Retrofit.Builder retrofit = nomeuRetrofit;
		retrofit.client(okHttpClient);
		return retrofit.build().create(service);
	}

	public final <S> S backendService(Class<S> service) {
		Retrofit.Builder retrofit = backendRetrofit;
		retrofit.client(okHttpClient);
		// Any interface passed here resolves its paths against the backend base URL, or against
		// the system-property override when it is set.
		return retrofit.build().create(service);
	}
}
