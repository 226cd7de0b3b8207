/*
 * Turns JSON text from the dealer backend and from the Google geocoding and directions services
 * into model objects. getAllAgent builds Agent objects with their Product lists, getLocation
 * builds deduplicated MyLocation entries, and getRoute builds a list of points along a route. The
 * methods are static and share no state. Each catches JSONException and returns the list built so
 * far. Most missing fields become empty strings or zero instead of dropping the record.
 */
package org.renvavan.materialgas.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.renvavan.materialgas.model.Agent;
import org.renvavan.materialgas.model.MyLocation;
import org.renvavan.materialgas.model.Product;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Constants only so the key names can be used unqualified.
 */
public class JsonParser implements Constants{
	/**
	 * Reads a JSON array of dealer objects into Agent objects. Each field is read in its own try,
	 * so a missing or malformed field leaves that value empty (or 0 for coordinates) instead of
	 * losing the dealer. Text that is not an array yields an empty list. A non-object element
	 * raises JSONException, which ends the loop and returns the dealers parsed before it.
	 */
	public static List<Agent> getAllAgent(String data)
	{
		List<Agent> agentList = new ArrayList<Agent>();
		List<Product> productList = new ArrayList<Product>();
		try {
			JSONArray jArray = new JSONArray(data);
			if(jArray!=null&&jArray.length()>0)
			{
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject jObject = jArray.getJSONObject(i);
					// Stops at a null element and returns only the dealers before it.
					if(jObject==null)
						return agentList;
					Agent agent = new Agent();
					boolean error;
					try
					{
						String id = jObject.getString(ID);
						agent.setId(id);
					}
					catch(Exception e)
					{
						agent.setId("");
					}
					try
					{
						String name = jObject.getString(NAME);
						agent.setName(name);
					}
					catch(Exception e)
					{
						agent.setName("");
					}
					try
					{
						String type = jObject.getString(TYPE);
						agent.setType(type);
					}
					catch(Exception e)
					{
						agent.setType("");
					}
					try
					{
						String strLogo = jObject.getString(LOGO);
						// The logo value is read as text and parsed again as an object. If that
						// fails, the outer catch leaves all three logo fields unset rather than
						// empty.
						JSONObject jsLogo = new JSONObject(strLogo);
						if(jsLogo!=null)
						{
							try
							{
								String smallLogo = jsLogo.getString(SMALL);
								agent.setLogoSmall(smallLogo);
							}
							catch(Exception e)
							{
								agent.setLogoSmall("");
							}
							try
							{
								String mediumLogo = jsLogo.getString(MEDIUM);
								agent.setLogoMedium(mediumLogo);
							}
							catch(Exception e)
							{
								agent.setLogoMedium("");
							}
							try
							{
								String largeLogo = jsLogo.getString(LARGE);
								agent.setLogoLarge(largeLogo);
							}
							catch(Exception e)
							{
								agent.setLogoLarge("");
							}
						}
					}
					catch(Exception e)
					{
						// logo is optional
					}
					try {
						String strAddress = jObject.getString(ADDRESS);
						JSONObject jsAddress = new JSONObject(strAddress);
						if(jsAddress!=null)
						{
							try
							{
								// Coordinates arrive as text and are parsed to float. A missing or
								// non-numeric value gives 0.
								float latitude = Float.parseFloat(jsAddress.getString(LATITUDE));
								agent.setLatitude(latitude);
							}
							catch(Exception e)
							{
								agent.setLatitude(0);
							}
							try
							{
								float longitude = Float.parseFloat(jsAddress.getString(LONGITUDE));
								agent.setLongitue(longitude);
							}
							catch(Exception e)
							{
								agent.setLongitue(0);
							}
							try
							{
								String street = jsAddress.getString(STREET);
								agent.setStreet(street);
							}
							catch(Exception e)
							{
								agent.setStreet("");
							}
							try
							{
								String city = jsAddress.getString(CITY);
								agent.setCity(city);
							}
							catch(Exception e)
							{
								agent.setCity("");
							}
							try
							{
								String country = jsAddress.getString(COUNTRY);
								agent.setCountry(country);
							}
							catch(Exception e)
							{
								agent.setCountry("");
							}
						}
					}
					catch(Exception e)
					{
						// address is optional
					}
					try {
						// A fresh list for each dealer, made before the products lookup. A dealer
						// with no products key therefore gets an empty list instead of the
						// previous dealer's products.
						productList = new ArrayList<Product>();
						JSONArray jsArray = jObject.getJSONArray(PRODUCT);
						if(jsArray!=null&&jsArray.length()>0)
						{
							for(int j=0;j<jsArray.length();j++)
							{
								Product product = new Product();
								// A non-object element throws out of this loop, and the outer
								// catch keeps the products already added.
								JSONObject jsProduct = jsArray.getJSONObject(j);
								try
								{
									String id = jsProduct.getString(ID);
									product.setId(id);
									error=false;
								}
								catch(Exception e)
								{
									error=true;
								}
								// The error flag gives the same result as the catch-based defaults
								// elsewhere: a missing id becomes an empty string.
								if(error)
									product.setId("");
								try
								{
									String name = jsProduct.getString(NAME);
									product.setName(name);
								}
								catch(Exception e)
								{
									product.setName("");
								}
								productList.add(product);
							}
						}
					}
					catch(Exception e)
					{
						// products are optional
					}
					try
					{
						// All five depot fields share one try. A missing key stops the rest: with
						// no opening hours, the phone numbers, email and web are never set.
						// checkNotNull turns empty text or the literal text "null" into an empty
						// string.
						String depotDetail = jObject.getString(DEPOT_DETAIL);
						JSONObject jsDepotDetail = new JSONObject(depotDetail);
						
						String openHour = jsDepotDetail.getString(OPEN_HOUR);
						if(checkNotNull(openHour))
							agent.setOpenHour(openHour);
						else
							agent.setOpenHour("");
						String telDirect = jsDepotDetail.getString(TEL_DIRECT);
						if(checkNotNull(telDirect))
							agent.setDirectTel(telDirect);
						else
							agent.setDirectTel("");
						String tel = jsDepotDetail.getString(TEL);
						if(checkNotNull(tel))
							agent.setTel(tel);
						else
							agent.setTel("");
						String email = jsDepotDetail.getString(EMAIL);
						if(checkNotNull(email))
							agent.setEmail(email);
						else
							agent.setEmail("");
						String web = jsDepotDetail.getString(WEB);
						if(checkNotNull(web))
							agent.setWeb(web);
						else
							agent.setWeb("");
					}
					catch(Exception e)
					{
						// depot details are optional
					}
					// Set even when empty, so every dealer gets a product list.
					agent.setProducts(productList);
					agentList.add(agent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return agentList;
	}
	/**
	 * Builds one entry per geocoding result and keeps only those with a location and an address
	 * that ends up non-empty.
	 */
	public static List<MyLocation> getLocation(String data) {
		List<MyLocation> locationList = new ArrayList<MyLocation>();
		try {
			JSONObject json = new JSONObject(data);
			// The results value is read as text and parsed again as an array.
			String tempResult = json.getString(RESULT);
			JSONArray jArray = new JSONArray(tempResult);
			boolean error;
			// Declared outside the loop, but a result with no location hits continue before they
			// are used, so values from an earlier result are never reused.
			String latitude = "", longitude = "";
			if (jArray != null && jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					MyLocation myLocation = new MyLocation();
					JSONObject jObject = jArray.getJSONObject(i);
					JSONObject jObjLocation = null;
					if (jObject != null) {
						try {
							JSONArray jArrayAddr = jObject.getJSONArray(ADDRESS_COMPONENT);
							if (jArrayAddr != null && jArrayAddr.length() > 0) {
								for (int j = 0; j < jArrayAddr.length(); j++) {
									JSONObject jObjAddress = jArrayAddr
											.getJSONObject(j);
									// Types are read as the array's JSON text, so each check below
									// is a substring test on that text.
									String type = jObjAddress.getString(TYPES);

									// Locality always overwrites the address, while the area
									// levels only fill it when it is still blank. For components
									// [admin level 1 "Rhône-Alpes", locality "Lyon"], the address
									// first becomes "Rhône-Alpes" and is then replaced by "Lyon".
									if (type.contains(LOCALITY)) {
										myLocation.setAddress(jObjAddress
												.getString(LONG_NAME));
									}
									if (type.contains(AREA_LEVEL_1)) {
										if (myLocation.getAddress() == null
												|| myLocation.getAddress()
														.trim().equals("")) {
											myLocation
													.setAddress(jObjAddress
															.getString(LONG_NAME));
										}
									}
									if (type.contains(AREA_LEVEL_2)) {
										if (myLocation.getAddress() == null
												|| myLocation.getAddress()
														.trim().equals("")) {
											myLocation
													.setAddress(jObjAddress
															.getString(LONG_NAME));
										}
									}
									if (type.contains(AREA_LEVEL_3)) {
										if (myLocation.getAddress() == null
												|| myLocation.getAddress()
														.trim().equals("")) {
											myLocation
													.setAddress(jObjAddress
															.getString(LONG_NAME));
										}
									}
									if (type.contains(COUNTRY)) {
										myLocation.setCountry(jObjAddress
												.getString(LONG_NAME));
										myLocation.setCountryCode(jObjAddress
												.getString(SHORT_NAME));
									}
								}
							}

							// Geometry is read after the components. Any exception while reading
							// components therefore also discards the location, and the result is
							// skipped.
							jObjLocation = jObject.getJSONObject(GEOMETRY)
									.getJSONObject(LOCATION);
							error=false;
						} catch (Exception e) {
							error = true;
						}
						if (error)
							jObjLocation = null;
					}else
						jObjLocation=null;

					if (jObjLocation != null) {
						// A JSONException here leaves through the outer catch and ends parsing of
						// all remaining results.
						latitude = jObjLocation.getString(LAT);
						longitude = jObjLocation.getString(LNG);
					} else
						continue;
					myLocation.setLatitude(Double.parseDouble(latitude));
					myLocation.setLongitude(Double.parseDouble(longitude));
					// Results whose address stayed null or empty are dropped even if they have
					// coordinates.
					if (myLocation.getAddress() != null
							&& !myLocation.getAddress().equals(""))
						locationList.add(myLocation);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// drop earlier entries that share country and address with a later one
		if (locationList != null && locationList.size() > 0) {
			// i walks from the end and j over the entries before it. Removing index j shifts later
			// entries left, so j-- re-checks the same index and --i keeps i on the same entry.
			// Example: for [A, B, A2] where A2 matches A, i=2 removes A, giving [B, A2] with i=1.
			// B is then compared with A2 and kept, so the later duplicate survives. Entries with a
			// null country or address are never compared.
			for (int i = locationList.size() - 1; i >= 0; i--) {
				MyLocation myLocation = locationList.get(i);
				for (int j = 0; j < i; j++) {
					MyLocation loc = locationList.get(j);
					if (myLocation.getCountry() == null
							|| myLocation.getAddress() == null
							|| loc.getCountry() == null
							|| loc.getAddress() == null)
						continue;
					if (myLocation.getCountry().equalsIgnoreCase(
							loc.getCountry())) {
						if (myLocation.getAddress().equalsIgnoreCase(
								loc.getAddress())) {
							locationList.remove(j--);
							--i;
						}
					}
				}
			}
		}
		return locationList;
	}
	/**
	 * Builds points from the first leg of the first route only: the leg start, then each step's
	 * start and end, then the leg end. Consecutive steps share endpoints, so points repeat. Two
	 * steps give 1 + 4 + 1 = 6 points.
	 */
	public static List<LatLng> getRoute(String data) {
		List<LatLng> latLngList = new ArrayList<LatLng>();
		LatLng endLoc=null;
		try
		{
			JSONObject jObject = new JSONObject(data);
			if(jObject!=null)
			{
				JSONArray jArray = jObject.getJSONArray(ROUTES);
				if(jArray!=null&&jArray.length()>0)
				{
					jObject = jArray.getJSONObject(0);
					if(jObject!=null)
					{
						jArray = jObject.getJSONArray(LEGS);
						if(jArray!=null&&jArray.length()>0)
						{
							JSONObject jLegs = jArray.getJSONObject(0);
							if(jLegs!=null)
							{
								// optJSONObject lets a missing start be skipped. The end and the
								// steps use get methods, so a missing one throws and only the
								// points gathered so far are returned.
								jObject = jLegs.optJSONObject(START_LOCATION);
								if(jObject!=null)
								{
									latLngList.add(new LatLng(Double.parseDouble(jObject.getString(LAT)),Double.parseDouble(jObject.getString(LNG))));
								}
								jObject = jLegs.getJSONObject(END_LOCATION);
								if(jObject!=null)
								{
									endLoc = new LatLng(Double.parseDouble(jObject.getString(LAT)),Double.parseDouble(jObject.getString(LNG)));
								}
								jArray = jLegs.getJSONArray(STEPS);
								if(jArray!=null&&jArray.length()>0)
								{
									for(int i=0;i<jArray.length();i++)
									{
										jObject = jArray.getJSONObject(i);
										JSONObject jLoc = jObject.getJSONObject(START_LOCATION);
										if(jLoc!=null)
										{
											latLngList.add(new LatLng(Double.parseDouble(jLoc.getString(LAT)),Double.parseDouble(jLoc.getString(LNG))));
										}
										jLoc = jObject.getJSONObject(END_LOCATION);
										if(jLoc!=null)
										{
											latLngList.add(new LatLng(Double.parseDouble(jLoc.getString(LAT)),Double.parseDouble(jLoc.getString(LNG))));
										}
									}
									// The leg end is added only when the leg has at least one
									// step.
									if(endLoc!=null)
									{
										latLngList.add(endLoc);
									}
								}
							}
						}
					}
				}
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return latLngList;
	}
	/**
	 * Treats null, empty text and the literal text "null" in any case as absent.
	 */
	private static boolean checkNotNull(String data)
	{
		if(data!=null&&!data.equals("")&&!data.equalsIgnoreCase("null"))
			return true;
		else
			return false;
		
	}
}
