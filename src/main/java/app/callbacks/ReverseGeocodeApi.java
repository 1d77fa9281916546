package app.callbacks;

import com.belmerio.passenger.data.network.results.NominatiumReverseGeocodingResults;

import xc.t_2;

public interface ReverseGeocodeApi {

	@xc.f_2("reverse.php")
	vc.b_2<NominatiumReverseGeocodingResults> reverseGeocode(
			@t_2("email") String email,
			@t_2("format") String format,
			@t_2("lat") double lat,
			@t_2("lon") double lon,
			@t_2("zoom") int zoom,
			@t_2("accept-language") String lang
	);
}
