package com.google.android.gms.maps.model;

/**
 * Stand-in for the map SDK (see GoogleMap).
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
