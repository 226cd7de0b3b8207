package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK (see GoogleMap): a line through points.
 */
public class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	private int color;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/**
	 * The stand-in map lists its lines instead of drawing them, so a width has no use there.
	 */
	public PolylineOptions width(float width) {
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}
}
