package org.renvavan.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.renvavan.standin.StandInServer.Answer;
import org.renvavan.standin.StandInServer.Request;

/**
 * Stand-in for Google's geocoding and directions web services, served by StandInServer in the
 * shape of their JSON answers. Geocoding looks the address up in the small table places.json;
 * directions draws a plain route from origin to destination, first along the latitude, then
 * along the longitude.
 */
final class MapServices {

	private static final String HOST = "maps.googleapis.com";

	/** {"name", "other_names"?, "zip"?, "area"?, "level"?, "country", "code", "lat", "lng"} each. */
	private static JSONArray places;

	private MapServices() {
	}

	static void load() {
		try {
			places = new JSONArray(StandInServer.readData("places.json"));
		} catch (JSONException e) {
			throw new IllegalStateException("bad stand-in data file", e);
		}
	}

	/** The answer for a map service URL, or null when the host and path are not one. */
	static Answer answer(Request request) throws JSONException {
		if (!request.host.equals(HOST)) {
			return null;
		}
		if (request.path.equals("/maps/api/geocode/json")) {
			return request.method.equals("GET") ? geocode(request) : Answer.error(405, "method not allowed");
		}
		if (request.path.equals("/maps/api/directions/json")) {
			return request.method.equals("GET") ? directions(request) : Answer.error(405, "method not allowed");
		}
		return null;
	}

	/**
	 * Every place whose name, other name or zip code the address equals or holds as a word,
	 * ignoring case, in table order.
	 */
	private static Answer geocode(Request request) throws JSONException {
		String address = request.parameter("address");
		if (address == null || address.trim().isEmpty()) {
			return Answer.ok(StandInServer.json("status", "INVALID_REQUEST", "results", new JSONArray()));
		}
		address = address.trim();
		JSONArray results = new JSONArray();
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			if (matches(address, place)) {
				results.put(result(place));
			}
		}
		String status = results.length() > 0 ? "OK" : "ZERO_RESULTS";
		return Answer.ok(StandInServer.json("status", status, "results", results));
	}

	private static boolean matches(String address, JSONObject place) throws JSONException {
		List<String> keys = new ArrayList<String>();
		keys.add(place.getString("name"));
		JSONArray otherNames = place.optJSONArray("other_names");
		for (int i = 0; otherNames != null && i < otherNames.length(); i++) {
			keys.add(otherNames.getString(i));
		}
		if (place.has("zip")) {
			keys.add(place.getString("zip"));
		}
		for (String key : keys) {
			// a word: not next to another letter or digit; this also covers an equal address
			Pattern word = Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(key) + "(?![\\p{L}\\p{N}])",
					Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			if (address.equalsIgnoreCase(key) || word.matcher(address).find()) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject result(JSONObject place) throws JSONException {
		String name = place.getString("name");
		String zip = place.optString("zip", "");
		JSONArray components = new JSONArray();
		components.put(component(name, name, place.optString("level", "locality"), "political"));
		if (place.has("area")) {
			String area = place.getString("area");
			components.put(component(area, area, "administrative_area_level_1", "political"));
		}
		components.put(component(place.getString("country"), place.getString("code"), "country", "political"));
		if (!zip.isEmpty()) {
			components.put(component(zip, zip, "postal_code"));
		}
		String formatted = (zip.isEmpty() ? name : zip + " " + name) + ", " + place.getString("country");
		return StandInServer.json(
				"formatted_address", formatted,
				"address_components", components,
				"geometry", StandInServer.json("location", location(place.getDouble("lat"), place.getDouble("lng"))));
	}

	private static JSONObject component(String longName, String shortName, String... types) {
		JSONArray typeList = new JSONArray();
		for (String type : types) {
			typeList.put(type);
		}
		return StandInServer.json("long_name", longName, "short_name", shortName, "types", typeList);
	}

	/**
	 * One route of one leg from origin to destination: first along the latitude, then along the
	 * longitude, each part in 2 steps, or 3 when it is longer than 20 km; each step ends where
	 * the next starts.
	 */
	private static Answer directions(Request request) throws JSONException {
		double[] origin = latLng(request.parameter("origin"));
		double[] destination = latLng(request.parameter("destination"));
		if (origin == null || destination == null) {
			return Answer.ok(StandInServer.json("status", "INVALID_REQUEST", "routes", new JSONArray()));
		}
		double[] corner = { destination[0], origin[1] };
		List<double[]> points = new ArrayList<double[]>();
		points.add(origin);
		addPoints(points, origin, corner);
		addPoints(points, corner, destination);
		points.set(points.size() - 1, destination);

		JSONArray steps = new JSONArray();
		long metres = 0;
		for (int i = 1; i < points.size(); i++) {
			double[] start = points.get(i - 1);
			double[] end = points.get(i);
			long stepMetres = Math.round(1000 * DealerBackEnd.kilometres(start[0], start[1], end[0], end[1]));
			metres += stepMetres;
			steps.put(StandInServer.json(
					"start_location", location(start[0], start[1]),
					"end_location", location(end[0], end[1]),
					"distance", StandInServer.json("value", stepMetres)));
		}
		JSONObject leg = StandInServer.json(
				"start_location", location(origin[0], origin[1]),
				"end_location", location(destination[0], destination[1]),
				"distance", StandInServer.json("value", metres),
				"steps", steps);
		JSONObject route = StandInServer.json("legs", new JSONArray().put(leg));
		return Answer.ok(StandInServer.json("status", "OK", "routes", new JSONArray().put(route)));
	}

	/** The points after from up to to, evenly spaced, rounded to 6 decimals. */
	private static void addPoints(List<double[]> points, double[] from, double[] to) {
		double km = DealerBackEnd.kilometres(from[0], from[1], to[0], to[1]);
		int count = km > 20 ? 3 : 2;
		for (int i = 1; i <= count; i++) {
			points.add(new double[] { round(from[0] + (to[0] - from[0]) * i / count),
					round(from[1] + (to[1] - from[1]) * i / count) });
		}
	}

	private static double round(double degrees) {
		return Math.round(degrees * 1e6) / 1e6;
	}

	/** "lat,lng" to {lat, lng}; null when missing, not two numbers, or out of range. */
	private static double[] latLng(String text) {
		if (text == null) {
			return null;
		}
		String[] parts = text.split(",");
		if (parts.length != 2) {
			return null;
		}
		Double lat = DealerBackEnd.number(parts[0]);
		Double lng = DealerBackEnd.number(parts[1]);
		if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
			return null;
		}
		return new double[] { lat, lng };
	}

	private static JSONObject location(double lat, double lng) {
		return StandInServer.json("lat", lat, "lng", lng);
	}
}
