package org.renvavan.materialgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.materialgas.model.Agent;
import org.renvavan.materialgas.utils.JsonParser;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void partialDealersKeepWhatTheyHaveAndTheirOwnProducts() {
		List<Agent> agents = JsonParser.getAllAgent("[{'address':{'latitude':'55.5','street':'Vej 1'},"
				+ "'products':[{'id':'101','name':'Argon'}],"
				+ "'depot_details':{'opening_hours':null,'switchboard_phone':'+45 1'}},"
				+ "{'name':'B','products':[{'name':'CORGON 18'},{'id':'114'}]}]");
		Agent first = agents.get(0);
		assertEquals(55.5f, first.getLatitude(), 0);
		assertEquals(0f, first.getLongitue(), 0);
		assertEquals("Vej 1", first.getStreet());
		assertEquals("", first.getCity());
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
		assertEquals("", second.getProducts().get(1).getName());
	}
}
