// Stand-in server for the app's backend, its map services and the admin calls of the other side (drivers, stores, phones).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Served paths: /api/passenger/<method of PassengerApi>, /maps/api/passenger/geocode/json,
 * /maps/api/directions/json, /maps/api/place/autocomplete/json, /maps/api/place/details/json,
 * /reverse.php, /pictures/<file> (uploaded profile pictures), Facebook's Graph /me (the profile of an access token
 * made by /admin/facebookUser: the asked `fields` of {id, first_name, last_name, email, picture: {data: {url}}},
 * or HTTP 400 {error: {message, type: "OAuthException", code: 190}} for an unknown token), and the admin calls below.
 *
 * Admin calls: JSON body in (POST) or query (GET); reply {success: true, ...}, or {success: false,
 * error: 0, errorMsg} with HTTP 404 (unknown object) or 400 (missing or malformed field).
 * GET  /admin/requests?path=P     -> {requests: [{method, path, query: {..}, body}]}: every non-admin request, oldest first; path = prefix filter
 * GET  /admin/sms?phone=+38970..  -> {phone, code, password}: last SMS code (updatePhoneNumber, editAccount) and reset password texted to that number (digits compared)
 * GET  /admin/users?userId=U | ?email=E -> {user: {userId, token, email, password, phoneVerified, languageCode, registrationId, appInfo, referredBy, ...}}
 * POST /admin/user {userId, passengerApproved?, availableFeatures?: {privateByKm, shareByKm, taxiByKm, taxiByBidding, shareByBidding, asap, delivery}} -> {user}
 * POST /admin/promoCode {code, value, currency="MKD", type=1, expiresAt=now+30 days}: a code addPromoCode accepts
 * POST /admin/storeCategory {nameMk, nameEn} -> {id}
 * POST /admin/store {name, infoUrl, phoneNumber, idCategory, description} -> {id}
 * POST /admin/region {name, countryCode}
 * POST /admin/facebookUser {accessToken, id, firstName, lastName, email?, pictureUrl?}: a Facebook account that logged in with that token
 * POST /admin/notification {userId, title, message, datetime=now} -> {id}
 * POST /admin/place {userId, placeType, placeId, latitude, longitude, name, address} -> {id}: a saved place of that user
 * GET  /admin/orders?userId=U&orderId=O -> {orders: [...]}: newest first, both filters optional
 * POST /admin/offer {orderId, driverName, driverCompany, driverPhotoUrl, driverPhoneNumber, vehicleModel, vehicleNumber, plateNo, availableSeats, eta, rating, price, discountPercent, discountFix, currency, note, latitude?, longitude?} -> {offerId}: order (Pending, OrderPreparing or OfferMade) becomes OfferMade
 * POST /admin/acceptOrder {the fields of /admin/offer} -> {offerId}: a driver takes a (by-km) order directly, order becomes OfferAccepted
 * POST /admin/changeOffer {offerId, price?, eta?}: the driver changes an offer's price or arrival time
 * POST /admin/driverPosition {orderId, latitude, longitude}: where the order's driver is
 * POST /admin/message {orderId, userType (2 driver, 3 store), message, datetime=now}
 * POST /admin/order {orderId, orderStatus?, datetime? (when it was ordered, epoch ms), and any GetOrderResults field the passenger does not set: storeName, storePhone, orderPrice, deliveryPrice, totalPrice, payWhenArrive, deliveryTime, deliveryType, packageCategory, packageWeight, priceType} -> {order}
 */

/** In-memory replacement of every server the app talks to, on one loopback port. */
public final class StubServer {

	private static final Set<String> ADMIN_GETS = Set.of("requests", "sms", "users", "orders");
	private static final Set<String> ORDER_DETAILS = Set.of("storeName", "storePhone", "orderPrice", "deliveryPrice", "totalPrice",
			"payWhenArrive", "deliveryTime", "deliveryType", "packageCategory", "packageWeight", "priceType");
	private static final long DAY = 24 * 3600 * 1000L;

	private final HttpServer http;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final Gson gson = new Gson();
	private final Places places = new Places();
	private final List<JsonObject> log = new ArrayList<>();
	/** Facebook profiles by access token, in the Graph API's field names. */
	private final Map<String, JsonObject> facebookUsers = new LinkedHashMap<>();
	private Backend backend;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
	}

	/** Binds 127.0.0.1 on the port (0 = a free one) and starts serving. */
	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.backend = new Backend(s.baseUrl());
			s.http.createContext("/", s::handle);
			s.http.setExecutor(s.executor);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind port " + port, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub server at " + s.baseUrl());
		Thread.currentThread().join();
	}

	/** A reply: HTTP status, content type and bytes. */
	private record Reply(int status, String type, byte[] bytes) {
		static Reply json(int status, JsonElement body) {
			return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Reply reply;
			try {
				reply = route(method, path, query, body);
			} catch (Backend.Refusal r) {
				JsonObject o = new JsonObject();
				o.addProperty("success", false);
				o.addProperty("error", r.error);
				o.addProperty("errorMsg", r.getMessage());
				reply = Reply.json(r.status, o);
			}
			ex.getResponseHeaders().set("Content-Type", reply.type());
			ex.sendResponseHeaders(reply.status(), reply.bytes().length == 0 ? -1 : reply.bytes().length);
			ex.getResponseBody().write(reply.bytes());
		} finally {
			ex.close();
		}
	}

	private synchronized Reply route(String method, String path, Map<String, String> query, String body) {
		JsonElement parsed;
		try {
			parsed = body.isBlank() ? null : JsonParser.parseString(body);
		} catch (RuntimeException e) {
			parsed = new JsonPrimitive(body);
		}
		if (!path.startsWith("/admin/")) {
			JsonObject entry = new JsonObject();
			entry.addProperty("method", method);
			entry.addProperty("path", path);
			entry.add("query", gson.toJsonTree(query));
			entry.add("body", parsed == null ? null : parsed.deepCopy());
			log.add(entry);
		}
		JsonObject in = new JsonObject();
		if (method.equals("GET")) {
			query.forEach(in::addProperty);
		} else if (parsed != null) {
			if (!parsed.isJsonObject()) {
				throw new Backend.Refusal(400, 0, "body is not a JSON object");
			}
			in = parsed.getAsJsonObject();
		}
		if (path.startsWith("/admin/")) {
			String name = path.substring("/admin/".length());
			if (!method.equals(ADMIN_GETS.contains(name) ? "GET" : "POST")) {
				throw new Backend.Refusal(405, 0, "method not allowed");
			}
			JsonObject r = admin(name, in);
			r.addProperty("success", true);
			return Reply.json(200, r);
		}
		if (path.startsWith("/api/passenger/")) {
			String name = path.substring("/api/passenger/".length());
			if (!method.equals(name.startsWith("get") ? "GET" : "POST")) {
				throw new Backend.Refusal(405, 0, "method not allowed");
			}
			JsonObject r = backend.call(name, in);
			r.addProperty("success", true);
			r.addProperty("error", 0);
			r.addProperty("errorMsg", "");
			return Reply.json(200, r);
		}
		if (path.startsWith("/pictures/") && backend.pictures.containsKey(path.substring("/pictures/".length()))) {
			return new Reply(200, "image/jpeg", backend.pictures.get(path.substring("/pictures/".length())));
		}
		JsonObject r = switch (path) {
			case "/maps/api/passenger/geocode/json" -> places.geocode(query);
			case "/maps/api/directions/json" -> places.directions(query);
			case "/maps/api/place/autocomplete/json" -> places.autocomplete(query);
			case "/maps/api/place/details/json" -> places.details(query);
			case "/reverse.php" -> places.reverse(query);
			case "/me" -> facebookMe(query);
			default -> throw new Backend.Refusal(404, 0, "no such path: " + path);
		};
		return Reply.json(r.has("error") ? 400 : 200, r);
	}

	private JsonObject admin(String name, JsonObject in) {
		Backend b = backend;
		switch (name) {
			case "requests": {
				String prefix = Backend.str(in, "path");
				JsonArray found = new JsonArray();
				log.stream().filter(e -> prefix == null || e.get("path").getAsString().startsWith(prefix)).forEach(found::add);
				return Backend.with("requests", found);
			}
			case "sms": {
				JsonObject texts = b.sms.get(Backend.digits(Backend.need(in, "phone")));
				if (texts == null) {
					throw new Backend.Refusal(404, 0, "no SMS for this phone");
				}
				return texts.deepCopy();
			}
			case "users": {
				Backend.Account a = Backend.str(in, "email") != null ? b.byEmail(Backend.str(in, "email")) : b.accounts.get(Backend.str(in, "userId"));
				return Backend.with("user", gson.toJsonTree(known(a, "user")));
			}
			case "user": {
				Backend.Account a = user(in);
				if (in.has("passengerApproved")) {
					a.passengerApproved = in.get("passengerApproved").getAsBoolean();
				}
				if (in.has("availableFeatures")) {
					JsonObject features = gson.toJsonTree(a.availableFeatures).getAsJsonObject();
					in.getAsJsonObject("availableFeatures").entrySet().forEach(e -> features.add(e.getKey(), e.getValue()));
					a.availableFeatures = gson.fromJson(features, Backend.Features.class);
				}
				return Backend.with("user", gson.toJsonTree(a));
			}
			case "promoCode": {
				Backend.PromoCode p = gson.fromJson(in, Backend.PromoCode.class);
				p.code = Backend.need(in, "code");
				p.currency = p.currency != null ? p.currency : "MKD";
				p.type = in.has("type") ? p.type : 1;
				p.expiresAt = in.has("expiresAt") ? p.expiresAt : System.currentTimeMillis() + 30 * DAY;
				b.knownPromoCodes.put(p.code, p);
				return new JsonObject();
			}
			case "storeCategory": {
				Backend.StoreCategory c = gson.fromJson(in, Backend.StoreCategory.class);
				c.id = b.nextId();
				b.storeCategories.add(c);
				return id("id", c.id);
			}
			case "store": {
				Backend.Store s = gson.fromJson(in, Backend.Store.class);
				Backend.need(in, "name");
				s.categoryName = known(b.storeCategories.stream().filter(c -> c.id == s.idCategory).findFirst().orElse(null), "store category").nameEn;
				s.id = b.nextId();
				b.stores.add(s);
				return id("id", s.id);
			}
			case "facebookUser": {
				JsonObject user = new JsonObject();
				user.addProperty("id", Backend.need(in, "id"));
				user.addProperty("first_name", Backend.str(in, "firstName"));
				user.addProperty("last_name", Backend.str(in, "lastName"));
				user.addProperty("email", Backend.str(in, "email"));
				if (Backend.str(in, "pictureUrl") != null) {
					JsonObject data = new JsonObject();
					data.addProperty("url", Backend.str(in, "pictureUrl"));
					user.add("picture", Backend.with("data", data));
				}
				facebookUsers.put(Backend.need(in, "accessToken"), user);
				return new JsonObject();
			}
			case "region":
				b.region(Backend.need(in, "name"), Backend.need(in, "countryCode"));
				return new JsonObject();
			case "notification": {
				Backend.Notification n = gson.fromJson(in, Backend.Notification.class);
				n.userId = user(in).userId;
				n.id = b.nextId();
				n.datetime = n.datetime > 0 ? n.datetime : System.currentTimeMillis();
				n.read = false;
				b.notifications.add(n);
				return id("id", n.id);
			}
			case "place": {
				Backend.SavedPlace p = gson.fromJson(in, Backend.SavedPlace.class);
				p.userId = user(in).userId;
				p.id = b.nextId();
				b.places.add(p);
				return id("id", p.id);
			}
			case "orders": {
				String userId = Backend.str(in, "userId"), orderId = Backend.str(in, "orderId");
				return Backend.with("orders", gson.toJsonTree(b.orders.values().stream()
						.filter(o -> (userId == null || userId.equals(o.userId)) && (orderId == null || orderId.equals(String.valueOf(o.orderId))))
						.sorted(Comparator.comparingLong((Backend.Order o) -> -o.orderId)).toList()));
			}
			case "offer":
			case "acceptOrder": {
				Backend.Order o = order(in);
				if (o.orderStatus > Backend.OFFER_MADE) {
					throw new Backend.Refusal(404, 0, "order takes no offers in status " + o.orderStatus);
				}
				Backend.Offer f = gson.fromJson(in, Backend.Offer.class);
				f.offerId = b.nextId();
				f.currency = f.currency != null ? f.currency : o.route != null ? o.route.currency : null;
				f.latitude = in.has("latitude") ? Backend.num(in, "latitude") : null;
				f.longitude = in.has("longitude") ? Backend.num(in, "longitude") : null;
				o.offers.add(f);
				o.orderStatus = Backend.OFFER_MADE;
				if (name.equals("acceptOrder")) {
					b.accept(o, f);
				}
				return id("offerId", f.offerId);
			}
			case "changeOffer": {
				long offerId = Backend.id(in, "offerId");
				Backend.Offer f = known(b.orders.values().stream().flatMap(o -> o.offers.stream())
						.filter(x -> x.offerId == offerId).findFirst().orElse(null), "offer");
				if (in.has("price")) {
					f.price = (float) Backend.num(in, "price");
				}
				if (in.has("eta")) {
					f.eta = (int) Backend.num(in, "eta");
				}
				return new JsonObject();
			}
			case "driverPosition": {
				Backend.Order o = order(in);
				o.driverLatitude = Backend.num(in, "latitude");
				o.driverLongitude = Backend.num(in, "longitude");
				return new JsonObject();
			}
			case "message": {
				Backend.Order o = order(in);
				Backend.Message m = new Backend.Message();
				m.userType = (int) Backend.num(in, "userType");
				if (m.userType != 2 && m.userType != 3) {
					throw new Backend.Refusal(400, 0, "userType must be 2 (driver) or 3 (store)");
				}
				m.message = Backend.need(in, "message");
				m.datetime = in.has("datetime") ? Backend.id(in, "datetime") : System.currentTimeMillis();
				o.messages.add(m);
				return new JsonObject();
			}
			case "order": {
				Backend.Order o = order(in);
				if (in.has("orderStatus")) {
					int status = (int) Backend.num(in, "orderStatus");
					if (status < 1 || status > 13) {
						throw new Backend.Refusal(400, 0, "orderStatus must be 1..13");
					}
					o.orderStatus = status;
				}
				if (in.has("datetime")) {
					o.createdAt = Backend.id(in, "datetime");
				}
				in.entrySet().stream().filter(e -> ORDER_DETAILS.contains(e.getKey())).forEach(e -> o.details.add(e.getKey(), e.getValue()));
				return Backend.with("order", gson.toJsonTree(o));
			}
			default:
				throw new Backend.Refusal(404, 0, "no such admin call: " + name);
		}
	}

	/** Graph /me: the asked fields (all when none) of the token's profile that it has. */
	private JsonObject facebookMe(Map<String, String> query) {
		JsonObject user = facebookUsers.get(query.get("access_token"));
		if (user == null) {
			JsonObject error = new JsonObject();
			error.addProperty("message", "Invalid OAuth access token.");
			error.addProperty("type", "OAuthException");
			error.addProperty("code", 190);
			return Backend.with("error", error);
		}
		JsonObject answer = new JsonObject();
		String fields = query.getOrDefault("fields", "");
		for (String field : fields.isBlank() ? user.keySet() : java.util.Arrays.asList(fields.replaceAll("\\.[^,]*", "").split(","))) {
			JsonElement value = user.get(field.trim());
			if (value != null && !value.isJsonNull()) {
				answer.add(field.trim(), value);
			}
		}
		return answer;
	}

	private Backend.Account user(JsonObject in) {
		return known(backend.accounts.get(Backend.need(in, "userId")), "user");
	}

	private Backend.Order order(JsonObject in) {
		return known(backend.orders.get(Backend.id(in, "orderId")), "order");
	}

	private static <T> T known(T found, String what) {
		if (found == null) {
			throw new Backend.Refusal(404, 0, what + " not found");
		}
		return found;
	}

	private static JsonObject id(String key, long id) {
		JsonObject o = new JsonObject();
		o.addProperty(key, id);
		return o;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				q.put(key.trim(), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}
}
