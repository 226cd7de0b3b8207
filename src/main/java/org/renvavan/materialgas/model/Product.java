package org.renvavan.materialgas.model;

/**
 * A product that a dealer carries.
 */
public class Product {
	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
