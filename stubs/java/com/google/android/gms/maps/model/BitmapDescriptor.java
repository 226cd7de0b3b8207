package com.google.android.gms.maps.model;

/**
 * Stand-in for the map SDK (see GoogleMap): a marker image, here a drawable resource.
 */
public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
