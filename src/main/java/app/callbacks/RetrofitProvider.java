package app.callbacks;

import dc.x_2;

import java.util.concurrent.TimeUnit;

import vc.y;

public final class RetrofitProvider {

	public final static RetrofitProvider INSTANCE;
	public static final x_2 okHttpClient;
	public static final y.b_2 backendRetrofit;
	public static final y.b_2 googleMapsRetrofit;
	public static final y.b_2 nomeuRetrofit;
	public static final y.b_2 nomusRetrofit;
	public static final y.b_2 nominatimRetrofit;

	static {
		INSTANCE = new RetrofitProvider();

		x_2.a_2 clientBuilder = new x_2.a_2();
		TimeUnit timeUnit = TimeUnit.SECONDS;
		f2.b_2.j(timeUnit, "unit");
		clientBuilder.r = ec.c_2.b("timeout", 60L, timeUnit);
		clientBuilder.s = ec.c_2.b("timeout", 60L, timeUnit);
		clientBuilder.t = ec.c_2.b("timeout", 60L, timeUnit);
		pc.a_2 loggingInterceptor = new pc.a_2(null, 1);
		pc.a_2.a_3 logLevel = pc.a_2.a_3.NONE;
		f2.b_2.j(logLevel, "<set-?>");
		loggingInterceptor.b = logLevel;
		clientBuilder.c.add(loggingInterceptor);
		okHttpClient = new x_2(clientBuilder);

		y.b_2 backendBuilder = new y.b_2();
		backendBuilder.a("https://api.ride-service.example");
		backendBuilder.d.add(wc.a_2.c());
		backendRetrofit = backendBuilder;

		y.b_2 mapsBuilder = new y.b_2();
		mapsBuilder.a("https://maps.googleapis.com");
		mapsBuilder.d.add(wc.a_2.c());
		googleMapsRetrofit = mapsBuilder;

		y.b_2 euGeocoderBuilder = new y.b_2();
		euGeocoderBuilder.a("http://reverse-eu.geocoder.example");
		euGeocoderBuilder.d.add(wc.a_2.c());
		nomeuRetrofit = euGeocoderBuilder;

		y.b_2 usGeocoderBuilder = new y.b_2();
		usGeocoderBuilder.a("http://reverse-us.geocoder.example");
		usGeocoderBuilder.d.add(wc.a_2.c());
		nomusRetrofit = usGeocoderBuilder;

		y.b_2 nominatimBuilder = new y.b_2();
		nominatimBuilder.a("https://nominatim.openstreetmap.org/");
		nominatimBuilder.d.add(wc.a_2.c());
		nominatimRetrofit = nominatimBuilder;
	}

	public final <S> S nominatimService(Class<S> service) {
		y.b_2 retrofit = nominatimRetrofit;
		retrofit.c(okHttpClient);
		return retrofit.b().b(service);
	}

	public final <S> S nomeuService(Class<S> service) {
		y.b_2 retrofit = nomeuRetrofit;
		retrofit.c(okHttpClient);
		return retrofit.b().b(service);
	}

	public final <S> S backendService(Class<S> service) {
		y.b_2 retrofit = backendRetrofit;
		retrofit.c(okHttpClient);
		return retrofit.b().b(service);
	}
}
