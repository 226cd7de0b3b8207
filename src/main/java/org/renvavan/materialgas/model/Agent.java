/*
 * Holds one dealer's record as plain fields, written through setters and read back through
 * getters; it checks nothing, so each field stays null or zero until set. Utils.sortByDistance
 * orders lists of these by getDistance, nearest first, and Utils.getDistanceString turns that
 * value into text.
 */
package org.renvavan.materialgas.model;

import java.util.List;

/**
 * A dealer from the dealer server. The distance, in metres from the device, is set after parsing.
 */
public class Agent {
	private String id;
	private String name;
	private String type;
	private String logoSmall;
	private String logoMedium;
	private String logoLarge;
	/**
	 * Coordinates are floats here while MyLocation keeps doubles, so a double from there needs a
	 * cast to be stored in these fields.
	 */
	private float latitude;
	private float longitue;
	private String street;
	private String city;
	private String country;
	private String openHour;
	private String directTel;
	private String tel;
	private String email;
	private String web;
	/**
	 * setProducts keeps the list it is given, not a copy, so later changes to that list show
	 * through getProducts.
	 */
	private List<Product> products;
	/**
	 * Zero until setDistance is called, so in Utils.sortByDistance an agent never given a distance
	 * sorts ahead of one at 850, which Utils.getDistanceString shows as "850 m".
	 */
	private float distance;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLogoSmall(String logoSmall) {
		this.logoSmall = logoSmall;
	}

	public void setLogoMedium(String logoMedium) {
		this.logoMedium = logoMedium;
	}

	public void setLogoLarge(String logoLarge) {
		this.logoLarge = logoLarge;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitue() {
		return longitue;
	}

	public void setLongitue(float longitue) {
		this.longitue = longitue;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getOpenHour() {
		return openHour;
	}

	public void setOpenHour(String openHour) {
		this.openHour = openHour;
	}

	public String getDirectTel() {
		return directTel;
	}

	public void setDirectTel(String directTel) {
		this.directTel = directTel;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}
}
