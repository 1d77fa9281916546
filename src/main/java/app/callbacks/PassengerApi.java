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

import xc.t_2;

public interface PassengerApi {

	@xc.o_2("/api/passenger/login")
	vc.b_2<LoginResults> login(@xc.a_2 LoginBody body);

	@xc.o_2("/api/passenger/signUp")
	vc.b_2<SignUpResults> signUp(@xc.a_2 SignUpBody body);

	@xc.f_2("/api/passenger/getRegions")
	vc.b_2<GetRegionsResults> getRegions(
			@t_2("token") String token,
			@t_2("userId") String userId
	);

	@xc.o_2("/api/passenger/loginOrSignUpWithFacebook")
	vc.b_2<LoginOrSignUpWithFacebookResults> loginOrSignUpWithFacebook(
			@xc.a_2 LoginOrSignUpWithFacebookBody body
	);

	@xc.o_2("/api/passenger/loginOrSignUpWithGmail")
	vc.b_2<LoginOrSignUpWithGmailResults> loginOrSignUpWithGmail(
			@xc.a_2 LoginOrSignUpWithGmailBody body
	);

	@xc.f_2("/api/passenger/getHistory")
	vc.b_2<GetHistoryResults> getHistory(
			@t_2("token") String token,
			@t_2("userId") String userId,
			@t_2("take") int take,
			@t_2("skip") int skip
	);

	@xc.o_2("/api/passenger/newOrder")
	vc.b_2<NewOrderResults> newOrder(
			@xc.a_2 NewOrderBody body
	);

	@xc.o_2("/api/passenger/rateDriver")
	vc.b_2<BaseResults> rateDriver(@xc.a_2 RateDriverBody body);

	@xc.o_2("/api/passenger/setNotificationRead")
	vc.b_2<BaseResults> setNotificationRead(@xc.a_2 SetNotificationReadBody body);

	@xc.o_2("/api/passenger/changePassword")
	vc.b_2<BaseResults> changePassword(@xc.a_2 ChangePasswordBody body);

	@xc.o_2("/api/passenger/resetPassword")
	vc.b_2<BaseResults> resetPassword(@xc.a_2 ResetPasswordBody body);

	@xc.o_2("/api/passenger/editAccount")
	vc.b_2<EditAccountResults> editAccount(@xc.a_2 EditAccountBody body);

	@xc.f_2("/api/passenger/getDriverPosition")
	vc.b_2<GetDriverPositionResults> getDriverPosition(
			@t_2("token") String token,
			@t_2("userId") String userId
	);

	@xc.o_2("/api/passenger/addMyPlace")
	vc.b_2<AddMyPlaceResults> addMyPlace(@xc.a_2 AddMyPlaceBody body);

	@xc.o_2("/api/passenger/editMyPlace")
	vc.b_2<BaseResults> editMyPlace(@xc.a_2 EditMyPlaceBody body);

	@xc.o_2("/api/passenger/deleteMyPlace")
	vc.b_2<BaseResults> deleteMyPlace(@xc.a_2 DeleteMyPlaceBody body);

	@xc.f_2("/api/passenger/getMyPlaces")
	vc.b_2<GetMyPlacesResults> getMyPlaces(
			@t_2("token") String token,
			@t_2("userId") String userId
	);

	@xc.o_2("/api/passenger/cancelOrder")
	vc.b_2<BaseResults> cancelOrder(@xc.a_2 CancelOrderBody body);

	@xc.f_2("/api/passenger/getStores")
	vc.b_2<GetStoreResults> getStores(
			@t_2("token") String token,
			@t_2("userId") String userId
	);

	@xc.o_2("/api/passenger/logout")
	vc.b_2<BaseResults> logout(@xc.a_2 UserBody body);

	@xc.f_2("/api/passenger/getAllNotifications")
	vc.b_2<GetAllNotificationsResults> getAllNotifications(
			@t_2("token") String token,
			@t_2("userId") String userId
	);

	@xc.f_2("/api/passenger/getOffer")
	vc.b_2<GetOfferResults> getOffer(
			@t_2("token") String token,
			@t_2("userId") String userId,
			@t_2("offerId") long offerId
	);

	@xc.o_2("/api/passenger/acceptOffer")
	vc.b_2<BaseResults> acceptOffer(@xc.a_2 AcceptOfferBody body);

	@xc.f_2("/api/passenger/getAllOffers")
	vc.b_2<GetAllOffersResults> getAllOffers(
			@t_2("token") String token,
			@t_2("userId") String userId,
			@t_2("orderId") long orderId
	);

	@xc.f_2("/maps/api/passenger/geocode/json")
	vc.b_2<GetLocationResults> geocode(
			@t_2("latlng") String latlng,
			@t_2("key") String mapKey,
			@t_2("language ") String lang
	);

	@xc.f_2("/api/passenger/getOrder")
	vc.b_2<GetOrderResults> getOrder(
			@t_2("token") String token,
			@t_2("userId") String userId,
			@t_2("orderId") long orderId
	);

	@xc.o_2("/api/passenger/updatePhoneNumber")
	vc.b_2<BaseResults> updatePhoneNumber(@xc.a_2 UpdatePhoneNumberBody body);

	@xc.o_2("/api/passenger/updateRegId")
	vc.b_2<BaseResults> updateRegId(@xc.a_2 UpdateRegIdBody body);

	@xc.o_2("/api/passenger/verifyPhoneNumber")
	vc.b_2<VerifyPhoneResults> verifyPhoneNumber(@xc.a_2 VerifyPhoneNumberBody body);

	@xc.o_2("/api/passenger/sendLatestAppInfo")
	vc.b_2<BaseResults> sendLatestAppInfo(@xc.a_2 LatestAppInfoBody body);

	@xc.o_2("/api/passenger/addPromoCode")
	vc.b_2<AddPromoCodeResults> addPromoCode(@xc.a_2 AddPromoCodeBody body);

	@xc.f_2("/api/passenger/getPromoCodes")
	vc.b_2<GetPromoCodesResults> getPromoCodes(
			@t_2("token") String token,
			@t_2("userId") String userId
	);

	@xc.o_2("/api/passenger/deleteAccount")
	vc.b_2<BaseResults> deleteAccount(@xc.a_2 UserBody body);

	@xc.o_2("/api/passenger/resendOrder")
	vc.b_2<BaseResults> resendOrder(@xc.a_2 ResendOrderBody body);

	@xc.o_2("/api/passenger/changeLanguage")
	vc.b_2<BaseResults> changeLanguage(@xc.a_2 ChangeLanguageBody body);

	@xc.f_2("/api/passenger/getMessages")
	vc.b_2<GetMessagesResults> getMessages(
			@t_2("token") String token,
			@t_2("userId") String userId,
			@t_2("orderId") long orderId
	);

	@xc.o_2("/api/passenger/sendMessage")
	vc.b_2<BaseResults> sendMessage(@xc.a_2 SendMessageBody body);
}
