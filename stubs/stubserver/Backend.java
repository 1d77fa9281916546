// Stand-in server for the app's backend: the passenger API (/api/passenger/...) and its in-memory state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * State and endpoints of the passenger API. Not thread-safe by itself: StubServer calls it under
 * one lock. Refusals follow the screens: 401/1 wrong token, 404/1 unknown user, 404/2 (and 3, 4)
 * the endpoint's own refusal, 400/0 a missing or malformed field.
 */
final class Backend {

	// OrderStatus and OrderType numbers (NUMBERS.md).
	static final int PENDING = 1, ORDER_PREPARING = 2, OFFER_MADE = 3, OFFER_ACCEPTED = 4, RIDE_STARTED = 8, RIDE_ENDED = 9,
			CANCELED_BY_PASSENGER = 11;
	static final int DELIVERY = 5;
	static final int PASSENGER = 1;

	/** A refused request: HTTP status, BaseResults error number and message. */
	static final class Refusal extends RuntimeException {
		final int status, error;

		Refusal(int status, int error, String message) {
			super(message);
			this.status = status;
			this.error = error;
		}
	}

	static final class Features {
		boolean privateByKm = true, shareByKm = true, taxiByKm = true, taxiByBidding = true, shareByBidding = true, asap = true,
				delivery = false;
	}

	static final class PromoCode {
		String code, currency;
		long expiresAt;
		float value;
		int type;
	}

	static final class Region {
		String name, countryCode;
	}

	static final class StoreCategory {
		long id;
		String nameMk, nameEn;
	}

	static final class Store {
		long id, idCategory;
		String name, infoUrl, phoneNumber, categoryName, description;
	}

	static final class Notification {
		long id, datetime;
		String title, message;
		boolean read;
		transient String userId;
	}

	static final class SavedPlace {
		long id;
		int placeType;
		String placeId, name, address;
		double latitude, longitude;
		transient String userId;
	}

	static final class Location {
		long id;
		String placeId, name, address;
		double latitude, longitude;
	}

	static final class Route {
		String encodedPoints, currency;
		long distance, duration;
		float price;
	}

	static final class Offer {
		long offerId;
		String driverName, driverCompany, driverPhotoUrl, driverPhoneNumber, plateNo, vehicleModel, vehicleNumber, note, currency;
		int availableSeats, eta;
		Float rating;
		float price, discountPercent, discountFix;
		/** The driver's position when the offer was made, if given. */
		transient Double latitude, longitude;
	}

	static final class Message {
		int userType;
		String message;
		long datetime;
	}

	static final class Order {
		long orderId, createdAt;
		String userId, promoCode, note;
		int orderType, orderStatus, resendCount;
		Location startLocation, endLocation;
		Route route;
		/** The accepted offer; its driver drives this order. */
		Offer driver;
		List<Offer> offers = new ArrayList<>();
		List<Message> messages = new ArrayList<>();
		Float rating;
		String comment;
		Double driverLatitude, driverLongitude;
		/** GetOrderResults fields set by the admin side (store, delivery, prices). */
		JsonObject details = new JsonObject();
	}

	static final class Account {
		String userId, token, firstName, lastName, email, password, pictureUrl, pin, countryCode, phoneNumber, languageCode = "en",
				referralCode, referredBy, registrationId, smsCode, signInWith;
		boolean phoneVerified, passengerApproved = true;
		Double latitude, longitude;
		int passwordResets;
		Features availableFeatures = new Features();
		List<PromoCode> promoCodes = new ArrayList<>();
		JsonObject appInfo;
	}

	final Gson gson = new Gson();
	final Random random = new Random();
	final String baseUrl;
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final Map<String, PromoCode> knownPromoCodes = new LinkedHashMap<>();
	final List<Region> regions = new ArrayList<>();
	final List<StoreCategory> storeCategories = new ArrayList<>();
	final List<Store> stores = new ArrayList<>();
	final List<Notification> notifications = new ArrayList<>();
	final List<SavedPlace> places = new ArrayList<>();
	final Map<Long, Order> orders = new LinkedHashMap<>();
	/** Texts each phone received, by phone digits: {phone, code, password}. */
	final Map<String, JsonObject> sms = new HashMap<>();
	/** Uploaded profile pictures (JPEG) by file name under /pictures/. */
	final Map<String, byte[]> pictures = new HashMap<>();
	private long lastId = 100;

	Backend(String baseUrl) {
		this.baseUrl = baseUrl;
		region("Skopje", "MK");
		region("Accra", "GH");
		region("Douala", "CM");
		region("Yaoundé", "CM");
	}

	long nextId() {
		return ++lastId;
	}

	Region region(String name, String countryCode) {
		Region r = new Region();
		r.name = name;
		r.countryCode = countryCode;
		regions.add(r);
		return r;
	}

	/** The reply of /api/passenger/<name>; `in` is the JSON body (POST) or the query (GET). */
	JsonObject call(String name, JsonObject in) {
		switch (name) {
			case "signUp":
				return signUp(in);
			case "login":
				return login(in);
			case "loginOrSignUpWithGmail":
				return social(in, "gmailAccessToken", "gmail");
			case "loginOrSignUpWithFacebook":
				return social(in, "fbAccessToken", "facebook");
			case "resetPassword":
				return resetPassword(in);
			default:
		}
		Account a = auth(in);
		return switch (name) {
			case "logout" -> {
				a.token = null;
				yield new JsonObject();
			}
			case "deleteAccount" -> deleteAccount(a);
			case "updatePhoneNumber" -> updatePhoneNumber(a, in);
			case "verifyPhoneNumber" -> verifyPhoneNumber(a, in);
			case "changePassword" -> changePassword(a, in);
			case "changeLanguage" -> {
				a.languageCode = need(in, "languageCode");
				yield new JsonObject();
			}
			case "editAccount" -> editAccount(a, in);
			case "updateRegId" -> {
				a.registrationId = str(in, "registrationId");
				yield new JsonObject();
			}
			case "sendLatestAppInfo" -> {
				a.appInfo = in.deepCopy();
				a.appInfo.remove("token");
				a.appInfo.remove("userId");
				yield new JsonObject();
			}
			case "getRegions" -> with("regions", gson.toJsonTree(regions));
			case "getStores" -> {
				JsonObject r = with("storeCategories", gson.toJsonTree(storeCategories));
				r.add("storeList", gson.toJsonTree(stores));
				yield r;
			}
			case "getPromoCodes" -> with("promoCodes", gson.toJsonTree(a.promoCodes));
			case "addPromoCode" -> addPromoCode(a, in);
			case "getAllNotifications" -> with("notifications", gson.toJsonTree(notifications.stream()
					.filter(n -> n.userId.equals(a.userId)).sorted(Comparator.comparingLong((Notification n) -> -n.datetime)).toList()));
			case "setNotificationRead" -> {
				long id = id(in, "notificationId");
				notifications.stream().filter(n -> n.id == id && n.userId.equals(a.userId)).findFirst()
						.orElseThrow(() -> new Refusal(404, 2, "notification not found")).read = true;
				yield new JsonObject();
			}
			case "getMyPlaces" -> with("places", gson.toJsonTree(places.stream().filter(p -> p.userId.equals(a.userId)).toList()));
			case "addMyPlace" -> {
				SavedPlace p = gson.fromJson(in, SavedPlace.class);
				p.id = nextId();
				p.userId = a.userId;
				places.add(p);
				JsonObject r = new JsonObject();
				r.addProperty("id", p.id);
				yield r;
			}
			case "editMyPlace" -> {
				SavedPlace p = place(a, id(in, "id")), edit = gson.fromJson(in, SavedPlace.class);
				p.placeType = edit.placeType;
				p.placeId = edit.placeId;
				p.latitude = edit.latitude;
				p.longitude = edit.longitude;
				p.name = edit.name;
				p.address = edit.address;
				yield new JsonObject();
			}
			case "deleteMyPlace" -> {
				places.remove(place(a, id(in, "id")));
				yield new JsonObject();
			}
			case "getHistory" -> history(a, in);
			case "newOrder" -> newOrder(a, in);
			case "getAllOffers" -> with("offers", gson.toJsonTree(order(a, id(in, "orderId")).offers));
			case "getOffer" -> gson.toJsonTree(offer(a, id(in, "offerId"))).getAsJsonObject();
			case "acceptOffer" -> {
				Offer f = offer(a, id(in, "id"));
				Order o = orderOf(f);
				if (o.orderStatus > OFFER_MADE) {
					throw new Refusal(404, 2, "order no longer takes offers");
				}
				accept(o, f);
				yield new JsonObject();
			}
			case "resendOrder" -> {
				Order o = order(a, id(in, "orderId"));
				if (o.orderStatus >= RIDE_ENDED) {
					throw new Refusal(404, 2, "order is over");
				}
				o.resendCount++;
				yield new JsonObject();
			}
			case "cancelOrder" -> {
				Order o = order(a, id(in, "orderId"));
				if (o.orderStatus >= RIDE_ENDED) {
					throw new Refusal(404, 2, "order is over");
				}
				o.orderStatus = CANCELED_BY_PASSENGER;
				yield new JsonObject();
			}
			case "getOrder" -> orderReply(order(a, id(in, "orderId")));
			case "getDriverPosition" -> driverPosition(a);
			case "getMessages" -> with("messages", gson.toJsonTree(order(a, id(in, "orderId")).messages));
			case "sendMessage" -> {
				Order o = order(a, id(in, "orderId"));
				Message m = new Message();
				m.userType = PASSENGER;
				m.message = need(in, "message");
				m.datetime = in.has("datetime") && num(in, "datetime") > 0 ? (long) num(in, "datetime") : System.currentTimeMillis();
				o.messages.add(m);
				yield new JsonObject();
			}
			case "rateDriver" -> {
				Order o = order(a, id(in, "orderId"));
				o.rating = (float) num(in, "rating");
				o.comment = str(in, "comment");
				yield new JsonObject();
			}
			default -> throw new Refusal(404, 0, "no such endpoint");
		};
	}

	// ---- accounts

	private JsonObject signUp(JsonObject in) {
		String email = need(in, "email");
		if (byEmail(email) != null) {
			throw new Refusal(404, 1, "email already in use");
		}
		Account a = newAccount(in, email);
		a.password = need(in, "password");
		a.registrationId = str(in, "signUpRegistrationCode");
		a.signInWith = "email";
		setPicture(a, str(in, "picture"));
		JsonObject r = new JsonObject();
		r.addProperty("token", a.token);
		r.addProperty("userId", a.userId);
		r.addProperty("referralCode", a.referralCode);
		r.addProperty("pictureUrl", a.pictureUrl);
		r.addProperty("pin", a.pin);
		return r;
	}

	private JsonObject login(JsonObject in) {
		String who = need(in, "email");
		Account a = who.contains("@") ? byEmail(who) : byPhone(who);
		if (a == null) {
			throw new Refusal(404, 1, "no such user");
		}
		if (a.password == null || !a.password.equals(str(in, "password"))) {
			throw new Refusal(404, 2, "wrong password");
		}
		return logIn(a, in);
	}

	/** Gmail or Facebook: the token is required but not verified; the email names the account. */
	private JsonObject social(JsonObject in, String tokenKey, String method) {
		need(in, tokenKey);
		String email = need(in, "email");
		Account a = byEmail(email);
		if (a == null) {
			a = newAccount(in, email);
			a.pictureUrl = str(in, "pictureUrl");
			a.signInWith = method;
		}
		return logIn(a, in);
	}

	private Account newAccount(JsonObject in, String email) {
		Account a = new Account();
		a.userId = String.valueOf(nextId());
		a.token = UUID.randomUUID().toString();
		a.email = email;
		a.firstName = str(in, "firstName");
		a.lastName = str(in, "lastName");
		a.pin = str(in, "pin");
		a.latitude = in.has("latitude") ? num(in, "latitude") : null;
		a.longitude = in.has("longitude") ? num(in, "longitude") : null;
		a.referralCode = Long.toString(Long.parseLong(a.userId) * 7919 + 60_466_176, 36).toUpperCase(Locale.ROOT);
		accounts.put(a.userId, a);
		return a;
	}

	/** Starts a new session (ending any other) and answers the account as the login replies do. */
	private JsonObject logIn(Account a, JsonObject in) {
		a.token = UUID.randomUUID().toString();
		if (str(in, "registrationId") != null) {
			a.registrationId = str(in, "registrationId");
		}
		return accountReply(a);
	}

	JsonObject accountReply(Account a) {
		JsonObject r = new JsonObject();
		r.addProperty("token", a.token);
		r.addProperty("userId", a.userId);
		r.addProperty("firstName", a.firstName);
		r.addProperty("lastName", a.lastName);
		r.addProperty("email", a.email);
		r.addProperty("countryCode", a.countryCode);
		r.addProperty("phoneNumber", a.phoneNumber);
		r.addProperty("pictureUrl", a.pictureUrl);
		r.addProperty("isPhoneVerified", a.phoneVerified);
		r.addProperty("languageCode", a.languageCode);
		r.addProperty("referralCode", a.referralCode);
		r.addProperty("currency", currency(a.countryCode));
		r.add("promoCodes", gson.toJsonTree(a.promoCodes));
		r.add("availableFeatures", gson.toJsonTree(a.availableFeatures));
		r.addProperty("pin", a.pin);
		r.addProperty("passengerApproved", a.passengerApproved);
		r.add("storeCategories", gson.toJsonTree(storeCategories));
		return r;
	}

	private JsonObject resetPassword(JsonObject in) {
		String full = fullPhone(need(in, "countryCode"), need(in, "phoneNumber"));
		Account a = accounts.values().stream().filter(x -> full.equals(fullPhone(x.countryCode, x.phoneNumber))).findFirst()
				.orElseThrow(() -> new Refusal(404, 1, "no account for this phone"));
		a.password = String.format("%06d", random.nextInt(1_000_000));
		a.passwordResets++;
		text(a).addProperty("password", a.password);
		return new JsonObject();
	}

	private JsonObject deleteAccount(Account a) {
		accounts.remove(a.userId);
		places.removeIf(p -> p.userId.equals(a.userId));
		notifications.removeIf(n -> n.userId.equals(a.userId));
		return new JsonObject();
	}

	private JsonObject updatePhoneNumber(Account a, JsonObject in) {
		setPhone(a, need(in, "countryCode"), need(in, "phoneNumber"));
		return new JsonObject();
	}

	/** Checks and stores a phone number, unverified, and texts it a new code. 404/2 in use, 404/3 invalid. */
	private void setPhone(Account a, String countryCode, String phoneNumber) {
		if (!countryCode.matches("\\+?\\d{1,4}") || !phoneNumber.matches("[\\d\\s()-]+")
				|| !national(phoneNumber).matches("\\d{6,12}")) {
			throw new Refusal(404, 3, "invalid phone number");
		}
		String full = fullPhone(countryCode, phoneNumber);
		if (accounts.values().stream().anyMatch(x -> x != a && full.equals(fullPhone(x.countryCode, x.phoneNumber)))) {
			throw new Refusal(404, 2, "phone number already in use");
		}
		a.countryCode = countryCode;
		a.phoneNumber = phoneNumber;
		a.phoneVerified = false;
		a.smsCode = String.valueOf(1000 + random.nextInt(9000));
		text(a).addProperty("code", a.smsCode);
	}

	/** The texts received by the account's phone. */
	private JsonObject text(Account a) {
		return sms.computeIfAbsent(fullPhone(a.countryCode, a.phoneNumber), k -> {
			JsonObject o = new JsonObject();
			o.addProperty("phone", "+" + k);
			return o;
		});
	}

	private JsonObject verifyPhoneNumber(Account a, JsonObject in) {
		if (a.smsCode == null || !a.smsCode.equals(need(in, "confirmationCode"))) {
			throw new Refusal(404, 2, "wrong confirmation code");
		}
		a.phoneVerified = true;
		a.smsCode = null;
		String referral = str(in, "referralCode");
		// A passenger's own code refers nobody.
		if (referral != null && !referral.isBlank() && !referral.trim().equalsIgnoreCase(a.referralCode)) {
			a.referredBy = referral.trim();
		}
		return accountReply(a);
	}

	private JsonObject changePassword(Account a, JsonObject in) {
		if (a.password != null && !a.password.equals(str(in, "currentPassword"))) {
			throw new Refusal(404, 2, "wrong current password");
		}
		a.password = need(in, "newPassword");
		return new JsonObject();
	}

	/** Null fields stay as they are. 404/2 phone in use, 404/3 invalid phone, 404/4 email in use. */
	private JsonObject editAccount(Account a, JsonObject in) {
		String email = str(in, "email");
		if (email != null && byEmail(email) != null && byEmail(email) != a) {
			throw new Refusal(404, 4, "email already in use");
		}
		String countryCode = str(in, "countryCode") != null ? str(in, "countryCode") : a.countryCode;
		String phone = str(in, "phoneNumber");
		if (phone != null && countryCode != null
				&& !fullPhone(countryCode, phone).equals(fullPhone(a.countryCode, a.phoneNumber))) {
			setPhone(a, countryCode, phone);
		}
		a.email = email != null ? email : a.email;
		a.firstName = str(in, "firstName") != null ? str(in, "firstName") : a.firstName;
		a.lastName = str(in, "lastName") != null ? str(in, "lastName") : a.lastName;
		a.pin = str(in, "pin") != null ? str(in, "pin") : a.pin;
		setPicture(a, str(in, "picture"));
		JsonObject r = new JsonObject();
		r.addProperty("isPhoneVerified", a.phoneVerified);
		r.addProperty("pictureUrl", a.pictureUrl);
		return r;
	}

	/** A Base64 JPEG becomes a file served under /pictures/; blank keeps the old picture. */
	private void setPicture(Account a, String base64) {
		if (base64 == null || base64.isBlank()) {
			return;
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			throw new Refusal(400, 0, "picture is not Base64");
		}
		String name = a.userId + "-" + nextId() + ".jpg";
		pictures.put(name, bytes);
		a.pictureUrl = baseUrl + "pictures/" + name;
	}

	private JsonObject addPromoCode(Account a, JsonObject in) {
		String code = need(in, "code");
		PromoCode p = knownPromoCodes.get(code);
		if (p == null || a.promoCodes.stream().anyMatch(x -> x.code.equals(code))) {
			throw new Refusal(404, 2, "invalid promo code");
		}
		a.promoCodes.add(p);
		JsonObject r = gson.toJsonTree(p).getAsJsonObject();
		r.remove("code");
		return r;
	}

	// ---- orders

	private JsonObject newOrder(Account a, JsonObject in) {
		Order o = new Order();
		o.startLocation = gson.fromJson(in.get("startLocation"), Location.class);
		if (o.startLocation == null) {
			throw new Refusal(400, 0, "missing startLocation");
		}
		o.endLocation = gson.fromJson(in.get("endLocation"), Location.class);
		o.route = gson.fromJson(in.get("route"), Route.class);
		o.orderType = (int) num(in, "orderType");
		if (o.orderType < 1 || o.orderType > 7) {
			throw new Refusal(400, 0, "invalid orderType");
		}
		o.orderId = nextId();
		o.userId = a.userId;
		o.createdAt = System.currentTimeMillis();
		o.orderStatus = o.orderType == DELIVERY ? ORDER_PREPARING : PENDING;
		o.promoCode = str(in, "promoCodeValue");
		o.note = str(in, "note");
		o.startLocation.id = nextId();
		if (o.endLocation != null) {
			o.endLocation.id = nextId();
		}
		orders.put(o.orderId, o);
		JsonObject r = new JsonObject();
		r.addProperty("orderId", o.orderId);
		r.addProperty("startLocationId", o.startLocation.id);
		r.addProperty("endLocationId", o.endLocation != null ? o.endLocation.id : 0);
		return r;
	}

	/** The order's offer becomes its driver; the other offers are dropped. */
	void accept(Order o, Offer f) {
		o.driver = f;
		o.offers.removeIf(x -> x != f);
		o.orderStatus = OFFER_ACCEPTED;
		if (f.latitude != null && f.longitude != null) {
			o.driverLatitude = f.latitude;
			o.driverLongitude = f.longitude;
		}
	}

	/** Offer price after its percent discount, else its fixed discount; the route price before any offer. */
	static float price(Order o) {
		Offer f = o.driver;
		if (f == null) {
			return o.route != null ? o.route.price : 0;
		}
		return Math.max(0, f.discountPercent != 0 ? f.price - f.price * f.discountPercent / 100 : f.price - f.discountFix);
	}

	private JsonObject orderReply(Order o) {
		JsonObject r = new JsonObject();
		r.add("startLocation", gson.toJsonTree(o.startLocation));
		r.add("endLocation", gson.toJsonTree(o.endLocation));
		r.addProperty("orderStatus", o.orderStatus);
		r.addProperty("promoCode", o.promoCode);
		r.addProperty("orderType", o.orderType);
		r.addProperty("note", o.note);
		r.add("route", gson.toJsonTree(o.route));
		int price = Math.round(price(o));
		r.addProperty("orderPrice", price);
		r.addProperty("deliveryPrice", 0);
		r.addProperty("totalPrice", price);
		if (o.driver != null) {
			r.addProperty("driverPhone", o.driver.driverPhoneNumber);
			r.addProperty("driverName", o.driver.driverName);
			r.addProperty("driverCompany", o.driver.driverCompany);
			r.addProperty("plateNo", o.driver.plateNo);
			r.addProperty("vehicleModel", o.driver.vehicleModel);
			r.addProperty("vehicleNumber", o.driver.vehicleNumber);
		}
		o.details.entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
		return r;
	}

	/** Orders that ended or were cancelled, oldest first (the app skips the rides it holds), `skip` of them skipped and at most `take` (all when 0). */
	private JsonObject history(Account a, JsonObject in) {
		long take = in.has("take") ? (long) num(in, "take") : 0, skip = in.has("skip") ? (long) num(in, "skip") : 0;
		JsonArray rides = new JsonArray();
		orders.values().stream().filter(o -> o.userId.equals(a.userId) && o.orderStatus >= RIDE_ENDED)
				.sorted(Comparator.comparingLong((Order o) -> o.createdAt).thenComparingLong(o -> o.orderId))
				.skip(Math.max(0, skip)).limit(take > 0 ? take : Long.MAX_VALUE).forEach(o -> {
					JsonObject r = new JsonObject();
					r.addProperty("fromAddress", o.startLocation.address != null ? o.startLocation.address : o.startLocation.name);
					if (o.endLocation != null) {
						r.addProperty("toAddress", o.endLocation.address != null ? o.endLocation.address : o.endLocation.name);
					}
					Offer f = o.driver;
					if (f != null) {
						r.addProperty("driverName", f.driverName);
						r.addProperty("driverCompany", f.driverCompany);
						r.addProperty("driverPhotoUrl", f.driverPhotoUrl);
						r.addProperty("discountPercent", f.discountPercent);
						r.addProperty("discountFix", f.discountFix);
					}
					r.addProperty("orderId", o.orderId);
					r.addProperty("orderType", o.orderType);
					r.addProperty("orderStatus", o.orderStatus);
					boolean promo = o.promoCode != null && !o.promoCode.isEmpty();
					r.addProperty("usedPromoCode", promo);
					PromoCode p = promo ? knownPromoCodes.get(o.promoCode) : null;
					r.addProperty("promoCodeValue", p != null ? p.value : 0);
					r.addProperty("price", f != null ? f.price : o.route != null ? o.route.price : 0);
					r.addProperty("currency", f != null && f.currency != null ? f.currency : o.route != null ? o.route.currency : null);
					r.addProperty("rating", o.rating);
					r.addProperty("datetime", o.createdAt);
					rides.add(r);
				});
		return with("rides", rides);
	}

	/** The driver of the passenger's newest accepted, not yet ended order. */
	private JsonObject driverPosition(Account a) {
		Order o = orders.values().stream()
				.filter(x -> x.userId.equals(a.userId) && x.orderStatus >= OFFER_ACCEPTED && x.orderStatus <= RIDE_STARTED)
				.max(Comparator.comparingLong(x -> x.orderId)).orElseThrow(() -> new Refusal(404, 2, "no active order"));
		if (o.driverLatitude == null) {
			throw new Refusal(404, 2, "driver position unknown");
		}
		JsonObject r = new JsonObject();
		r.addProperty("latitude", o.driverLatitude);
		r.addProperty("longitude", o.driverLongitude);
		r.addProperty("orderId", o.orderId);
		return r;
	}

	private Order order(Account a, long orderId) {
		Order o = orders.get(orderId);
		if (o == null || !o.userId.equals(a.userId)) {
			throw new Refusal(404, 2, "order not found");
		}
		return o;
	}

	private Offer offer(Account a, long offerId) {
		return orders.values().stream().filter(o -> o.userId.equals(a.userId)).flatMap(o -> o.offers.stream())
				.filter(f -> f.offerId == offerId).findFirst().orElseThrow(() -> new Refusal(404, 2, "offer not found"));
	}

	Order orderOf(Offer f) {
		return orders.values().stream().filter(o -> o.offers.contains(f)).findFirst().orElseThrow();
	}

	private SavedPlace place(Account a, long id) {
		return places.stream().filter(p -> p.id == id && p.userId.equals(a.userId)).findFirst()
				.orElseThrow(() -> new Refusal(404, 2, "place not found"));
	}

	// ---- helpers

	private Account auth(JsonObject in) {
		Account a = accounts.get(String.valueOf(str(in, "userId")));
		if (a == null) {
			throw new Refusal(404, 1, "user not found");
		}
		if (a.token == null || !a.token.equals(str(in, "token"))) {
			throw new Refusal(401, 1, "unauthorized");
		}
		return a;
	}

	Account byEmail(String email) {
		return accounts.values().stream().filter(a -> a.email != null && a.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
	}

	/** A number given in full (+389 70..., 00389...) or nationally (070...). */
	Account byPhone(String phone) {
		String digits = national(phone);
		return accounts.values().stream().filter(a -> a.phoneNumber != null
				&& (digits.equals(fullPhone(a.countryCode, a.phoneNumber)) || digits.equals(national(a.phoneNumber))))
				.findFirst().orElse(null);
	}

	/** Dial-code digits followed by the national digits, e.g. "38970123456"; "" without a phone. */
	static String fullPhone(String countryCode, String phone) {
		return phone == null ? "" : digits(countryCode) + national(phone);
	}

	/** Digits without leading zeros. */
	static String national(String phone) {
		return digits(phone).replaceFirst("^0+", "");
	}

	static String digits(String s) {
		return s == null ? "" : s.replaceAll("\\D", "");
	}

	static String currency(String countryCode) {
		return switch (digits(countryCode)) {
			case "389" -> "MKD";
			case "233" -> "GHC";
			case "237" -> "XAF";
			default -> "EUR";
		};
	}

	static JsonObject with(String key, JsonElement value) {
		JsonObject r = new JsonObject();
		r.add(key, value);
		return r;
	}

	static String str(JsonObject in, String key) {
		JsonElement e = in.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static String need(JsonObject in, String key) {
		String s = str(in, key);
		if (s == null || s.isBlank()) {
			throw new Refusal(400, 0, "missing " + key);
		}
		return s.trim();
	}

	static double num(JsonObject in, String key) {
		try {
			return Double.parseDouble(need(in, key));
		} catch (NumberFormatException e) {
			throw new Refusal(400, 0, "not a number: " + key);
		}
	}

	static long id(JsonObject in, String key) {
		return (long) num(in, key);
	}
}
