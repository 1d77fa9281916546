/*
 * Retrofit description of a single directions lookup: origin, destination, region and key go out
 * as query values on a GET, and the JSON reply is parsed into DirectionsResults.
 */
package app.callbacks;

import com.belmerio.passenger.data.network.results.DirectionsResults;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DirectionsApi {

	@GET("/maps/api/directions/json")
	Call<DirectionsResults> getDirections(
			@Query("origin") String origin,
			@Query("destination") String destination,
			@Query("region") String region,
			@Query("key") String key
	);
}
