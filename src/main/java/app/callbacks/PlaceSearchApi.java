package app.callbacks;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The place search behind the Places autocomplete: predictions for a text, and one place's details. */
public interface PlaceSearchApi {
	@GET("/maps/api/place/autocomplete/json")
	Call<JsonObject> autocomplete(@Query("input") String input);

	@GET("/maps/api/place/details/json")
	Call<JsonObject> details(@Query("place_id") String placeId);
}
