/*
 * Holds one place as coordinates plus the address and country text from a lookup; all fields start
 * null or 0.0 and nothing is checked. LocationAdapter shows the address above the country, and
 * Utils.sortByCountry orders by country ignoring case, with a null country last.
 */
package org.renvavan.materialgas.model;

/**
 * A point on the map: the device position, a geocoded place or a dealer to route to.
 */
public class MyLocation {
	private double latitude;
	private double longitude;
	private String address;
	private String country;
	private String countryCode;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
