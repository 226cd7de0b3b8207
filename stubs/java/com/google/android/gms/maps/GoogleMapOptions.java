package com.google.android.gms.maps;

/**
 * Stand-in for the map SDK (see GoogleMap): how a map fragment makes its map.
 */
public class GoogleMapOptions {

	/**
	 * The stand-in's map always lives and goes with the fragment's view, which is what true asks
	 * for.
	 */
	public GoogleMapOptions useViewLifecycleInFragment(boolean useViewLifecycleInFragment) {
		return this;
	}
}
