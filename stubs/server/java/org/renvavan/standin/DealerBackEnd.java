package org.renvavan.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.renvavan.standin.StandInServer.Answer;
import org.renvavan.standin.StandInServer.Request;

/**
 * Stand-in for the app's dealer back end, served by StandInServer: the dealer locator, the pack
 * sizes of a gas, orders and messages. Answers are computed from the request and the data files
 * dealers.json and sub_products.json; orders and messages are kept in memory for the tests.
 */
final class DealerBackEnd {

	private static final double EARTH_RADIUS_KM = 6371.0;

	/** Gas category id to {"name": ..., "packs": [{"id", "quantity", "product_code"}, ...]}. */
	private static JSONObject categories;
	private static JSONArray dealers;

	private static final List<Map<String, String>> ORDERS = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> MESSAGES = new ArrayList<Map<String, String>>();

	private DealerBackEnd() {
	}

	static void load() {
		try {
			categories = new JSONObject(StandInServer.readData("sub_products.json"));
			dealers = new JSONArray(StandInServer.readData("dealers.json"));
		} catch (JSONException e) {
			throw new IllegalStateException("bad stand-in data file", e);
		}
	}

	/** The answer for a dealer back end URL, or null when the host and path are not one. */
	static Answer answer(Request request) throws JSONException {
		String host = request.host;
		String path = request.path;
		if (host.equals("dealerlocator.example") && path.equals("/api/dealers")) {
			return request.method.equals("GET") ? dealers(request) : notAllowed();
		}
		if ((host.equals("dealers.example") || host.equals("backend.example"))
				&& path.equals("/api/sub_products")) {
			return request.method.equals("GET") ? subProducts(request) : notAllowed();
		}
		if (host.equals("dealers.example") && path.equals("/api/orders/with-reference")) {
			return request.method.equals("POST") ? order(request) : notAllowed();
		}
		if ((host.equals("dealers.example") || host.equals("api.example"))
				&& path.equals("/api/messages/without-dealer")) {
			return request.method.equals("POST") ? message(request) : notAllowed();
		}
		return null;
	}

	static synchronized List<Map<String, String>> orders() {
		return new ArrayList<Map<String, String>>(ORDERS);
	}

	static synchronized List<Map<String, String>> messages() {
		return new ArrayList<Map<String, String>>(MESSAGES);
	}

	private static Answer notAllowed() {
		return Answer.error(405, "method not allowed");
	}

	/**
	 * The dealers of the asked dealer_type (any type when none is given) within radius km of
	 * latitude, longitude, nearest first, at most limit. The radius defaults to 20 km, the limit
	 * to 10.
	 */
	private static Answer dealers(Request request) throws JSONException {
		Double latitude = number(request.parameter("latitude"));
		Double longitude = number(request.parameter("longitude"));
		if (latitude == null || longitude == null || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
			return Answer.error(400, "latitude and longitude must be numbers");
		}
		Double radius = request.parameter("radius") == null ? Double.valueOf(20) : number(request.parameter("radius"));
		Double limit = request.parameter("limit") == null ? Double.valueOf(10) : number(request.parameter("limit"));
		if (radius == null || limit == null) {
			return Answer.error(400, "radius and limit must be numbers");
		}
		String type = request.parameter("dealer_type");

		final Map<JSONObject, Double> distances = new LinkedHashMap<JSONObject, Double>();
		for (int i = 0; i < dealers.length(); i++) {
			JSONObject dealer = dealers.getJSONObject(i);
			if (type != null && !type.isEmpty() && !type.equals(dealer.getString("type"))) {
				continue;
			}
			double km = kilometres(latitude, longitude, dealer.getDouble("lat"), dealer.getDouble("lng"));
			if (km <= radius) {
				distances.put(dealer, km);
			}
		}
		List<JSONObject> found = new ArrayList<JSONObject>(distances.keySet());
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distances.get(a), distances.get(b));
			}
		});

		JSONArray answer = new JSONArray();
		for (int i = 0; i < found.size() && i < Math.floor(limit); i++) {
			answer.put(dealerJson(found.get(i)));
		}
		return Answer.ok(answer);
	}

	private static JSONObject dealerJson(JSONObject dealer) throws JSONException {
		String id = dealer.getString("id");
		JSONArray products = new JSONArray();
		JSONArray productIds = dealer.getJSONArray("products");
		for (int i = 0; i < productIds.length(); i++) {
			String productId = productIds.getString(i);
			products.put(StandInServer.json("id", productId,
					"name", categories.getJSONObject(productId).getString("name")));
		}
		JSONObject json = StandInServer.json(
				"id", id,
				"name", dealer.getString("name"),
				"type", dealer.getString("type"),
				"logo", StandInServer.json(
						"small", "https://gasguide.example/logo/small/" + id + ".png",
						"medium", "https://gasguide.example/logo/medium/" + id + ".png",
						"large", "https://gasguide.example/logo/large/" + id + ".png"),
				"address", StandInServer.json(
						"latitude", dealer.getDouble("lat"),
						"longitude", dealer.getDouble("lng"),
						"street", dealer.getString("street"),
						"city", dealer.getString("city"),
						"country", dealer.getString("country")),
				"products", products);
		if (dealer.has("depot_details")) {
			json.put("depot_details", dealer.getJSONObject("depot_details"));
		}
		return json;
	}

	/** The packs of one gas category; [] for a category that is unknown or not a number. */
	private static Answer subProducts(Request request) throws JSONException {
		JSONArray answer = new JSONArray();
		String id = request.parameter("sub_category");
		if (id != null && id.trim().matches("[0-9]+") && categories.has(id.trim())) {
			JSONObject category = categories.getJSONObject(id.trim());
			JSONArray packs = category.getJSONArray("packs");
			for (int i = 0; i < packs.length(); i++) {
				JSONObject pack = packs.getJSONObject(i);
				answer.put(StandInServer.json(
						"id", pack.getString("id"),
						"name", category.getString("name"),
						"quantity", pack.getString("quantity"),
						"product_code", pack.getString("product_code")));
			}
		}
		return Answer.ok(answer);
	}

	/** Stores an order that has an email, a reference and a products[ID] with a positive amount. */
	private static Answer order(Request request) {
		List<String> errors = new ArrayList<String>();
		if (blank(request.parameter("email"))) {
			errors.add("email is required");
		}
		if (blank(request.parameter("reference"))) {
			errors.add("reference is required");
		}
		boolean anyProduct = false;
		for (Map.Entry<String, String> parameter : request.parameters.entrySet()) {
			String name = parameter.getKey();
			if (name.startsWith("products[") && name.endsWith("]") && positive(parameter.getValue())) {
				anyProduct = true;
			}
		}
		if (!anyProduct) {
			errors.add("at least one products[ID] with a positive amount is required");
		}
		if (!errors.isEmpty()) {
			return Answer.error(422, errors.toArray(new String[0]));
		}
		return Answer.ok(StandInServer.json("id", store(ORDERS, request.parameters)));
	}

	/** Stores a message that has a subject and a body. */
	private static Answer message(Request request) {
		List<String> errors = new ArrayList<String>();
		if (blank(request.parameter("subject"))) {
			errors.add("subject is required");
		}
		if (blank(request.parameter("body"))) {
			errors.add("body is required");
		}
		if (!errors.isEmpty()) {
			return Answer.error(422, errors.toArray(new String[0]));
		}
		return Answer.ok(StandInServer.json("id", store(MESSAGES, request.parameters)));
	}

	/** Keeps a copy of the parameters; the id is the stored count, so the first is 1. */
	private static synchronized int store(List<Map<String, String>> list, Map<String, String> parameters) {
		list.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(parameters)));
		return list.size();
	}

	private static boolean blank(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static boolean positive(String amount) {
		try {
			return Integer.parseInt(amount.trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** A finite number, or null when the text is missing or not one. */
	static Double number(String text) {
		if (text == null) {
			return null;
		}
		try {
			double value = Double.parseDouble(text.trim());
			return Double.isNaN(value) || Double.isInfinite(value) ? null : Double.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in km (haversine). */
	static double kilometres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
