/*
 * Holds the string keys, URLs and numbers the app's classes share. These cover backend and Google
 * Maps endpoint URLs, the preference file and its key names, JSON field names read by JsonParser,
 * tab names, query parameter names and side-navigation slot numbers. Interface fields are
 * implicitly public static final, so every value is a compile-time constant. A class can implement
 * the interface to use the names unqualified, as JsonParser does.
 */
package org.renvavan.materialgas.utils;

public interface Constants {
	//--- dealer API
	public final static String CATEGORY = "https://backend.example/api/sub_products?sub_category=";
	public final static String WITH_REFERENCE = "https://backend.example/api/orders/with-reference";
	public final static String MESSAGES_API = "https://backend.example/api/messages/without-dealer";
	//--- preference file
	public final static String PREF_FILE="config_language";
	/**
	 * Keys inside the PREF_FILE preferences. Each text must stay unique among them, because two
	 * keys with the same text read and write the same entry.
	 */
	public final static String PREF_CUST_NAME="customer_name";
	public final static String PREF_CUST_EMAIL="customer_email";
	public final static String PREF_CUST_PHONE="customer_phone";
	public final static String PREF_CNUM="customer_number";
	public final static String PREF_COUNTRY_NUMBER="countryNumb";
	public final static String PREF_PO_NUM="order_reference";
	/**
	 * Same text as COUNTRY below, and PREF_CITY and PREF_EMAIL likewise match CITY and EMAIL.
	 * Mixing the two sets in one map would make them share entries.
	 */
	public final static String PREF_COUNTRY="country";
	public final static String PREF_ZIP="zip_code";
	public final static String PREF_CITY="city";
	public final static String PREF_ALT_ADDR="alternative_address";
	public final static String PREF_PHONE="phone";
	public final static String PREF_EMAIL="email";
	public final static String PREF_CUST_MESSAGE="customer_message";
	
	/**
	 * Also read by JsonParser.getAllAgent as a field of a dealer's address object.
	 */
	public final static String CITY="city";
	public final static String OPEN_TAB="open_tab";
	public final static String DETAIL="details";
	/**
	 * Names the nested dealer object whose fields are OPEN_HOUR, TEL_DIRECT, TEL, EMAIL and WEB
	 * below.
	 */
	public final static String DEPOT_DETAIL="depot_details";
	public final static String OPEN_HOUR="opening_hours";
	public final static String TEL="switchboard_phone";
	public final static String TEL_DIRECT="direct_phone";
	public final static String EMAIL="email";
	public final static String WEB="web";
	/**
	 * Already carries the sensor and mode parameters, so any further parameter must be joined with
	 * '&', not '?'.
	 */
	public final static String DIRECTION_API="https://maps.googleapis.com/maps/api/directions/json?sensor=true&mode=driving";
	/**
	 * Path JsonParser.getRoute walks in a directions reply: routes, then legs, then steps, each
	 * with START_LOCATION and END_LOCATION.
	 */
	public final static String ROUTES="routes";
	public final static String LEGS="legs";
	public final static String STEPS="steps";
	public final static String START_LOCATION="start_location";
	public final static String END_LOCATION="end_location";
	/**
	 * A geocoding address component's types are read as one text and searched with contains for
	 * LOCALITY, the AREA_LEVEL names and COUNTRY.
	 */
	public final static String TYPES="types";
	public final static String COMPONENT = "components";
	public final static String LOCATION = "location";
	/**
	 * LATITUDE and LONGITUDE name fields of the dealer address. LAT and LNG name the coordinates
	 * in Google geometry and route points.
	 */
	public final static String LATITUDE = "latitude";
	public final static String LONGITUDE = "longitude";
	public final static String LAT = "lat";
	public final static String LNG = "lng";
	public final static String LOCALITY = "locality";
	/**
	 * Serves twice: as a dealer address field, and as the component type that marks the country in
	 * a geocoding result.
	 */
	public final static String COUNTRY = "country";
	public final static String AREA_LEVEL_1 = "administrative_area_level_1";
	public final static String AREA_LEVEL_2 = "administrative_area_level_2";
	public final static String AREA_LEVEL_3 = "administrative_area_level_3";
	public final static String LONG_NAME = "long_name";
	public final static String SHORT_NAME = "short_name";
	
	public final static String ID="id";
	public final static String NAME="name";
	public final static String TYPE="type";
	/**
	 * Nested object whose SMALL, MEDIUM and LARGE fields give the three logo variants.
	 */
	public final static String LOGO= "logo";
	public final static String SMALL="small";
	public final static String MEDIUM="medium";
	public final static String LARGE="large";
	/**
	 * Array of product objects, each read for ID and NAME.
	 */
	public final static String PRODUCT="products";
	
	public final static String ADDRESS_COMPONENT="address_components";
	public final static String ADDRESS = "address";
	public final static String STREET="street";
	
	/**
	 * Ends with '?', so the first query parameter is appended directly with no separator.
	 */
	public final static String LOCATION_API="https://maps.googleapis.com/maps/api/geocode/json?";
	public final static String METHOD="method";
	public final static String GET="get";
	public final static String POST="post";
	
	public final static String STATUS="status";
	public final static String RESULT="results";
	public final static String GEOMETRY="geometry";
	public final static String JSON="json";
	
	/**
	 * Ends with '?' like LOCATION_API.
	 */
	public static final String PRODUCT_API="https://backend.example/api/dealers?";
	public static final String PRODUCT_NAME="product_names";
	public static final String PRODUCT_ID="product_ids";
	public static final String TAB_HOME="home";
	public static final String TAB_ABOUT="about";
	public static final String TAB_SETTINGS="settings";
	public static final String TAB_DEALER="dealer";
	public final static String TAB_GAS_LOOKUP = "gas_lookup";
	public final static String TAB_MATERIAL_LOOKUP = "material_lookup";
	public static final String DEALER_TYPE="dealer_type";
	/**
	 * Value that goes with the DEALER_TYPE key.
	 */
	public static final String DEALER_TYPE_VALUE="depot";
	
	
	//--- query parameter
	public static final String LANGUAGE="language";
	public static final String SENSOR="sensor";
	public static final String FORMAT="format";
	public static final String RADIUS="radius";
	public static final String LIMIT="limit";
	public static final String LOCALE="locale";
	public final static String FIRST_RUN="first_run";
	
	//--- side navigation
	public static final int NONE_SQUARE=0;
	/**
	 * Slots are numbered from 1, and NONE_SQUARE above is 0 for no slot. The five values must stay
	 * distinct.
	 */
	public static final int FIRST_SQUARE=1;
	public static final int SECOND_SQUARE=2;
	public static final int THIRD_SQUARE=3;
	public static final int FOURTH_SQUARE=4;
	
	public final static String DISTANCE = "distance";
}
