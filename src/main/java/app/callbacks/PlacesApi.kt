/*
 * Retrofit interface for a two-step address search. autocomplete returns predictions, each with a
 * place id; that id, passed to details, returns the place with its coordinates. The data classes
 * mirror the JSON replies, and Gson fills each field from the key named in its SerializedName.
 * Retrofit leaves out a query parameter whose value is null, so a null language or components is
 * simply not sent.
 */
package app.callbacks

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** Address search of the maps service: autocomplete predictions, then the details (position) of one. */
interface PlacesApi {

    /**
     * The path starts with a slash, so Retrofit resolves it against the host of the base URL and
     * drops any path that base URL has.
     */
    @GET("/maps/api/place/autocomplete/json")
    fun autocomplete(
        @Query("input") input: String,
        @Query("language") language: String?,
        @Query("components") components: String?
    ): Call<PlaceAutocompleteResults>

    /**
     * placeId is the placeId of a PlacePrediction returned by autocomplete.
     */
    @GET("/maps/api/place/details/json")
    fun details(@Query("place_id") placeId: String, @Query("language") language: String?): Call<PlaceDetailsResults>
}

/**
 * status arrives as a plain string and is not checked here, so callers must read it themselves.
 */
data class PlaceAutocompleteResults(
    @field:SerializedName("predictions") val predictions: List<PlacePrediction>?,
    @field:SerializedName("status") val status: String?
)

data class PlacePrediction(
    @field:SerializedName("place_id") val placeId: String?,
    @field:SerializedName("description") val description: String?,
    @field:SerializedName("structured_formatting") val formatting: PlaceFormatting?
)

data class PlaceFormatting(
    @field:SerializedName("main_text") val mainText: String?,
    @field:SerializedName("secondary_text") val secondaryText: String?
)

data class PlaceDetailsResults(
    @field:SerializedName("result") val result: PlaceDetails?,
    @field:SerializedName("status") val status: String?
)

/**
 * The coordinates sit two levels down, in geometry.location.
 */
data class PlaceDetails(
    @field:SerializedName("place_id") val placeId: String?,
    @field:SerializedName("name") val name: String?,
    @field:SerializedName("formatted_address") val address: String?,
    @field:SerializedName("geometry") val geometry: PlaceGeometry?
)

data class PlaceGeometry(@field:SerializedName("location") val location: PlacePoint?)

data class PlacePoint(@field:SerializedName("lat") val lat: Double, @field:SerializedName("lng") val lng: Double)
