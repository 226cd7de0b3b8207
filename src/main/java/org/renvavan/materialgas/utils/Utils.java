package org.renvavan.materialgas.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.renvavan.materialgas.model.Agent;
import org.renvavan.materialgas.model.MyLocation;

public class Utils {

	/**
	 * Joins the parameters as URL-encoded key=value pairs separated by "&", ready for a query
	 * string or a form body.
	 */
	public static String getParamString(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param.getKey(), "UTF-8"));
				query.append('=');
				query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}

	/**
	 * Nearest dealer first.
	 */
	public static void sortByDistance(List<Agent> agents) {
		Collections.sort(agents, new Comparator<Agent>() {
			@Override
			public int compare(Agent a, Agent b) {
				return Float.compare(a.getDistance(), b.getDistance());
			}
		});
	}

	/**
	 * Places ordered by country name, those without a country last.
	 */
	public static void sortByCountry(List<MyLocation> locations) {
		Collections.sort(locations, new Comparator<MyLocation>() {
			@Override
			public int compare(MyLocation a, MyLocation b) {
				if (a.getCountry() == null || b.getCountry() == null) {
					return a.getCountry() == null ? (b.getCountry() == null ? 0 : 1) : -1;
				}
				return a.getCountry().compareToIgnoreCase(b.getCountry());
			}
		});
	}

	/**
	 * The country code, as the geocoder writes it, of the market that a language serves: "da"
	 * gives "DK", "en" gives "GB". Null for a language the app does not offer.
	 */
	public static String getCountryCode(String language) {
		String[][] markets = { { "da", "DK" }, { "et", "EE" }, { "fi", "FI" }, { "lv", "LV" },
				{ "lt", "LT" }, { "no", "NO" }, { "sv", "SE" }, { "en", "GB" } };
		for (String[] market : markets) {
			if (market[0].equalsIgnoreCase(language)) {
				return market[1];
			}
		}
		return null;
	}

	/**
	 * A distance in metres as short text: "850 m" below a kilometre, else "12.3 km".
	 */
	public static String getDistanceString(float metres) {
		if (metres < 1000) {
			return Math.round(metres) + " m";
		}
		return String.format("%.1f km", metres / 1000);
	}
}
