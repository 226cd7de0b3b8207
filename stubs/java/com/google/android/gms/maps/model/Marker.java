package com.google.android.gms.maps.model;

/**
 * Stand-in for the map SDK (see GoogleMap): a marker on the map. Its map shows and hides its
 * info window.
 */
public class Marker {

	/**
	 * What the map does for a marker.
	 */
	public interface Host {
		void hideInfoWindow(Marker marker);
	}

	private final Host map;
	private final MarkerOptions options;

	public Marker(Host map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	/**
	 * The marker's image, or null for the plain marker.
	 */
	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}
}
