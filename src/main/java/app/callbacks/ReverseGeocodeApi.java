/*
 * Retrofit description of a reverse-geocoding GET: coordinates, zoom, format, email and language
 * go out as query values, and the reply becomes NominatiumReverseGeocodingResults.
 */
package app.callbacks;

import com.belmerio.passenger.data.network.results.NominatiumReverseGeocodingResults;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ReverseGeocodeApi {

	@GET("reverse.php")
	Call<NominatiumReverseGeocodingResults> reverseGeocode(
			@Query("email") String email,
			@Query("format") String format,
			@Query("lat") double lat,
			@Query("lon") double lon,
			@Query("zoom") int zoom,
			@Query("accept-language") String lang
	);
}
