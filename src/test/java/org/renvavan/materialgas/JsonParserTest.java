/*
 * Checks JsonParser on hand-written JSON that uses single quotes. getAllAgent must turn each
 * dealer object into an Agent and fill absent keys with fixed defaults. getLocation must turn
 * geocoding results into MyLocation entries named by locality, or else by first-level area. It
 * must also drop results with neither name or with no geometry, and keep one entry for names that
 * match case-insensitively within a country.
 */
package org.renvavan.materialgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.materialgas.model.Agent;
import org.renvavan.materialgas.model.MyLocation;
import org.renvavan.materialgas.utils.JsonParser;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void partialDealersKeepWhatTheyHaveAndTheirOwnProducts() {
		// The first dealer has an address object but no longitude or city; the second has no
		// address or depot object at all, so each expected default below depends on which object
		// is missing.
		List<Agent> agents = JsonParser.getAllAgent("[{'address':{'latitude':'55.5','street':'Vej 1'},"
				+ "'products':[{'id':'101','name':'Argon'}],"
				+ "'depot_details':{'opening_hours':null,'switchboard_phone':'+45 1'}},"
				+ "{'name':'B','products':[{'name':'CORGON 18'},{'id':'114'}]}]");
		Agent first = agents.get(0);
		// The latitude arrives as the string '55.5' and must come back as a float.
		assertEquals(55.5f, first.getLatitude(), 0);
		assertEquals(0f, first.getLongitue(), 0);
		assertEquals("Vej 1", first.getStreet());
		// A key missing inside an existing address object gives "", while a missing address object
		// leaves the field null, as the second dealer shows.
		assertEquals("", first.getCity());
		// Each dealer keeps only its own products array, never the next dealer's.
		assertEquals(1, first.getProducts().size());
		assertEquals("Argon", first.getProducts().get(0).getName());
		// a null depot field is empty; a missing one ends the depot details there
		assertEquals("", first.getOpenHour());
		assertNull(first.getDirectTel());
		assertNull(first.getTel());

		Agent second = agents.get(1);
		assertNull(second.getStreet());
		assertNull(second.getOpenHour());
		assertEquals("CORGON 18", second.getProducts().get(0).getName());
		// A product with an id but no name gets an empty name, not null.
		assertEquals("", second.getProducts().get(1).getName());
	}

	/**
	 * Builds one geocoding result from the given components, with the latitude as given and the
	 * longitude always 10.
	 */
	private static String place(int lat, String... parts) {
		return "{'address_components':[" + String.join(",", parts) + "],"
				+ "'geometry':{'location':{'lat':" + lat + ",'lng':10}}}";
	}

	/**
	 * Builds one address component whose short_name carries the country code for country parts and
	 * whose types list always adds 'political'.
	 */
	private static String part(String name, String code, String type) {
		return "{'long_name':'" + name + "','short_name':'" + code + "','types':['" + type + "','political']}";
	}

	@Test
	public void placesAreNamedByLocalityElseAreaAndDuplicatesGo() {
		String sweden = part("Sweden", "SE", "country");
		List<MyLocation> places = JsonParser.getLocation("{'results':["
				+ place(2, part("Rogaland", "Rogaland", "administrative_area_level_1"), part("Norway", "NO", "country")) + ","
				+ place(1, part("Skåne", "Skåne", "administrative_area_level_1"), part("Lund", "Lund", "locality"), sweden) + ","
				+ place(3, sweden) + ","
				+ place(4, part("lund", "lund", "locality"), sweden) + ","
				+ place(5, part("LUND", "LUND", "locality"), sweden) + "]}");
		// Five results give two entries: result 3 has only a country and so no name, and results
		// 1, 4 and 5 are one Swedish Lund when case is ignored.
		assertEquals(2, places.size());
		// Rogaland has no locality, so its first-level area names it, and the short_name NO
		// becomes the country code.
		assertEquals("Rogaland", places.get(0).getAddress());
		assertEquals("NO", places.get(0).getCountryCode());
		// of the three Lunds in Sweden the last stays
		assertEquals("LUND", places.get(1).getAddress());
		assertEquals("Sweden", places.get(1).getCountry());
		assertEquals("SE", places.get(1).getCountryCode());
		// A latitude of 5 shows that the surviving entry carries the data of the last duplicate,
		// not the first.
		assertEquals(5, places.get(1).getLatitude(), 0);
	}

	@Test
	public void aPlaceWithoutGeometryIsLeftOut() {
		String denmark = part("Denmark", "DK", "country");
		// Ribe and Ry have address components but no geometry key, so only Vejle may come through.
		List<MyLocation> places = JsonParser.getLocation("{'results':["
				+ "{'address_components':[" + part("Ribe", "Ribe", "locality") + "," + denmark + "]},"
				+ place(55, part("Vejle", "Vejle", "locality"), denmark) + ","
				+ "{'address_components':[" + part("Ry", "Ry", "locality") + "," + denmark + "]}]}");
		assertEquals(1, places.size());
		assertEquals("Vejle", places.get(0).getAddress());
		assertEquals(55, places.get(0).getLatitude(), 0);
	}
}
