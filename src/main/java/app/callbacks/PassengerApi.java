/*
 * Retrofit declaration of the passenger backend's HTTP endpoints, where each method maps to one
 * path and Retrofit generates an implementation that returns a Call whose JSON reply is parsed
 * into the named results type. Reads are GETs that identify the caller through token and userId
 * query values, while writes are POSTs that send one body object, converted by the Gson factory
 * that RetrofitProvider adds. The host comes from whichever RetrofitProvider builder creates the
 * interface, and the leading slash on every path drops any path part of that base URL. A returned
 * Call runs once, so a retry needs clone().
 */
package app.callbacks;

import com.belmerio.passenger.data.network.request.body.AcceptOfferBody;
import com.belmerio.passenger.data.network.request.body.AddMyPlaceBody;
import com.belmerio.passenger.data.network.request.body.AddPromoCodeBody;
import com.belmerio.passenger.data.network.request.body.CancelOrderBody;
import com.belmerio.passenger.data.network.request.body.ChangeLanguageBody;
import com.belmerio.passenger.data.network.request.body.ChangePasswordBody;
import com.belmerio.passenger.data.network.request.body.DeleteMyPlaceBody;
import com.belmerio.passenger.data.network.request.body.EditAccountBody;
import com.belmerio.passenger.data.network.request.body.EditMyPlaceBody;
import com.belmerio.passenger.data.network.request.body.LatestAppInfoBody;
import com.belmerio.passenger.data.network.request.body.LoginBody;
import com.belmerio.passenger.data.network.request.body.LoginOrSignUpWithFacebookBody;
import com.belmerio.passenger.data.network.request.body.LoginOrSignUpWithGmailBody;
import com.belmerio.passenger.data.network.request.body.NewOrderBody;
import com.belmerio.passenger.data.network.request.body.RateDriverBody;
import com.belmerio.passenger.data.network.request.body.ResendOrderBody;
import com.belmerio.passenger.data.network.request.body.ResetPasswordBody;
import com.belmerio.passenger.data.network.request.body.SendMessageBody;
import com.belmerio.passenger.data.network.request.body.SetNotificationReadBody;
import com.belmerio.passenger.data.network.request.body.SignUpBody;
import com.belmerio.passenger.data.network.request.body.UpdatePhoneNumberBody;
import com.belmerio.passenger.data.network.request.body.UpdateRegIdBody;
import com.belmerio.passenger.data.network.request.body.UserBody;
import com.belmerio.passenger.data.network.request.body.VerifyPhoneNumberBody;
import com.belmerio.passenger.data.network.results.AddMyPlaceResults;
import com.belmerio.passenger.data.network.results.AddPromoCodeResults;
import com.belmerio.passenger.data.network.results.BaseResults;
import com.belmerio.passenger.data.network.results.EditAccountResults;
import com.belmerio.passenger.data.network.results.GetAllNotificationsResults;
import com.belmerio.passenger.data.network.results.GetAllOffersResults;
import com.belmerio.passenger.data.network.results.GetDriverPositionResults;
import com.belmerio.passenger.data.network.results.GetHistoryResults;
import com.belmerio.passenger.data.network.results.GetLocationResults;
import com.belmerio.passenger.data.network.results.GetMessagesResults;
import com.belmerio.passenger.data.network.results.GetMyPlacesResults;
import com.belmerio.passenger.data.network.results.GetOfferResults;
import com.belmerio.passenger.data.network.results.GetOrderResults;
import com.belmerio.passenger.data.network.results.GetPromoCodesResults;
import com.belmerio.passenger.data.network.results.GetRegionsResults;
import com.belmerio.passenger.data.network.results.GetStoreResults;
import com.belmerio.passenger.data.network.results.LoginOrSignUpWithFacebookResults;
import com.belmerio.passenger.data.network.results.LoginOrSignUpWithGmailResults;
import com.belmerio.passenger.data.network.results.LoginResults;
import com.belmerio.passenger.data.network.results.NewOrderResults;
import com.belmerio.passenger.data.network.results.SignUpResults;
import com.belmerio.passenger.data.network.results.VerifyPhoneResults;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PassengerApi {

	@POST("/api/passenger/login")
	Call<LoginResults> login(@Body LoginBody body);

	@POST("/api/passenger/signUp")
	Call<SignUpResults> signUp(@Body SignUpBody body);

	/**
	 * Retrofit leaves a null token or userId out of the query string instead of sending an empty
	 * value, and the same holds for every String query on the GETs here.
	 */
	@GET("/api/passenger/getRegions")
	Call<GetRegionsResults> getRegions(
			@Query("token") String token,
			@Query("userId") String userId
	);

	/**
	 * Each sign-in provider has its own path, body type and results type, so adding a provider
	 * means adding a separate method rather than reusing one of these.
	 */
	@POST("/api/passenger/loginOrSignUpWithFacebook")
	Call<LoginOrSignUpWithFacebookResults> loginOrSignUpWithFacebook(
			@Body LoginOrSignUpWithFacebookBody body
	);

	@POST("/api/passenger/loginOrSignUpWithGmail")
	Call<LoginOrSignUpWithGmailResults> loginOrSignUpWithGmail(
			@Body LoginOrSignUpWithGmailBody body
	);

	/**
	 * take and skip go out as plain integers, for example take=20&skip=40, and how they cut the
	 * history is decided by the server.
	 */
	@GET("/api/passenger/getHistory")
	Call<GetHistoryResults> getHistory(
			@Query("token") String token,
			@Query("userId") String userId,
			@Query("take") int take,
			@Query("skip") int skip
	);

	/**
	 * The reply is parsed into NewOrderResults rather than BaseResults, so any order data the
	 * caller needs afterwards comes from that type.
	 */
	@POST("/api/passenger/newOrder")
	Call<NewOrderResults> newOrder(
			@Body NewOrderBody body
	);

	/**
	 * Methods typed Call<BaseResults>, like this one, parse the reply only into the shared results
	 * type, so any extra reply fields are not read.
	 */
	@POST("/api/passenger/rateDriver")
	Call<BaseResults> rateDriver(@Body RateDriverBody body);

	@POST("/api/passenger/setNotificationRead")
	Call<BaseResults> setNotificationRead(@Body SetNotificationReadBody body);

	@POST("/api/passenger/changePassword")
	Call<BaseResults> changePassword(@Body ChangePasswordBody body);

	@POST("/api/passenger/resetPassword")
	Call<BaseResults> resetPassword(@Body ResetPasswordBody body);

	@POST("/api/passenger/editAccount")
	Call<EditAccountResults> editAccount(@Body EditAccountBody body);

	/**
	 * Only token and userId are sent and no order id goes with the request, so the position
	 * returned depends on the server's view of that user.
	 */
	@GET("/api/passenger/getDriverPosition")
	Call<GetDriverPositionResults> getDriverPosition(
			@Query("token") String token,
			@Query("userId") String userId
	);

	/**
	 * Adding a place returns AddMyPlaceResults, while editing and deleting below return only
	 * BaseResults.
	 */
	@POST("/api/passenger/addMyPlace")
	Call<AddMyPlaceResults> addMyPlace(@Body AddMyPlaceBody body);

	@POST("/api/passenger/editMyPlace")
	Call<BaseResults> editMyPlace(@Body EditMyPlaceBody body);

	@POST("/api/passenger/deleteMyPlace")
	Call<BaseResults> deleteMyPlace(@Body DeleteMyPlaceBody body);

	@GET("/api/passenger/getMyPlaces")
	Call<GetMyPlacesResults> getMyPlaces(
			@Query("token") String token,
			@Query("userId") String userId
	);

	@POST("/api/passenger/cancelOrder")
	Call<BaseResults> cancelOrder(@Body CancelOrderBody body);

	@GET("/api/passenger/getStores")
	Call<GetStoreResults> getStores(
			@Query("token") String token,
			@Query("userId") String userId
	);

	/**
	 * Logout and deleteAccount both post the same UserBody type and differ only in path.
	 */
	@POST("/api/passenger/logout")
	Call<BaseResults> logout(@Body UserBody body);

	@GET("/api/passenger/getAllNotifications")
	Call<GetAllNotificationsResults> getAllNotifications(
			@Query("token") String token,
			@Query("userId") String userId
	);

	/**
	 * offerId and orderId are longs, written into the query as decimal text such as
	 * offerId=1234567890123.
	 */
	@GET("/api/passenger/getOffer")
	Call<GetOfferResults> getOffer(
			@Query("token") String token,
			@Query("userId") String userId,
			@Query("offerId") long offerId
	);

	@POST("/api/passenger/acceptOffer")
	Call<BaseResults> acceptOffer(@Body AcceptOfferBody body);

	@GET("/api/passenger/getAllOffers")
	Call<GetAllOffersResults> getAllOffers(
			@Query("token") String token,
			@Query("userId") String userId,
			@Query("orderId") long orderId
	);

	/**
	 * latlng is one string, so the caller must format the coordinate pair itself; key and language
	 * are sent as separate query values.
	 */
	@GET("/maps/api/passenger/geocode/json")
	Call<GetLocationResults> geocode(
			@Query("latlng") String latlng,
			@Query("key") String mapKey,
			@Query("language") String lang
	);

	@GET("/api/passenger/getOrder")
	Call<GetOrderResults> getOrder(
			@Query("token") String token,
			@Query("userId") String userId,
			@Query("orderId") long orderId
	);

	@POST("/api/passenger/updatePhoneNumber")
	Call<BaseResults> updatePhoneNumber(@Body UpdatePhoneNumberBody body);

	@POST("/api/passenger/updateRegId")
	Call<BaseResults> updateRegId(@Body UpdateRegIdBody body);

	/**
	 * Updating and verifying the phone number are separate posts, and only verification gets its
	 * own results type.
	 */
	@POST("/api/passenger/verifyPhoneNumber")
	Call<VerifyPhoneResults> verifyPhoneNumber(@Body VerifyPhoneNumberBody body);

	@POST("/api/passenger/sendLatestAppInfo")
	Call<BaseResults> sendLatestAppInfo(@Body LatestAppInfoBody body);

	@POST("/api/passenger/addPromoCode")
	Call<AddPromoCodeResults> addPromoCode(@Body AddPromoCodeBody body);

	@GET("/api/passenger/getPromoCodes")
	Call<GetPromoCodesResults> getPromoCodes(
			@Query("token") String token,
			@Query("userId") String userId
	);

	@POST("/api/passenger/deleteAccount")
	Call<BaseResults> deleteAccount(@Body UserBody body);

	@POST("/api/passenger/resendOrder")
	Call<BaseResults> resendOrder(@Body ResendOrderBody body);

	@POST("/api/passenger/changeLanguage")
	Call<BaseResults> changeLanguage(@Body ChangeLanguageBody body);

	/**
	 * Messages are fetched per order id, and sendMessage below posts a body and reads back only
	 * BaseResults.
	 */
	@GET("/api/passenger/getMessages")
	Call<GetMessagesResults> getMessages(
			@Query("token") String token,
			@Query("userId") String userId,
			@Query("orderId") long orderId
	);

	@POST("/api/passenger/sendMessage")
	Call<BaseResults> sendMessage(@Body SendMessageBody body);
}
