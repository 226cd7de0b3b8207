package com.google.android.gms.maps;

/**
 * Stand-in for the map SDK (see GoogleMap). The stand-in map has no zoom or my-location buttons
 * of its own, so these settings have nothing to show or hide.
 */
public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
