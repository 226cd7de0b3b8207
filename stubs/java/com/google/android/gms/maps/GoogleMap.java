/*
 * Each change of markers, lines, camera or shown info window rebuilds the whole listing through
 * redraw.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Google's map SDK, a renderer that is not rebuilt here. It keeps the markers, lines
 * and camera that the app gives it and lists them in its view: the camera first, then one
 * tappable entry per marker and one line per route. Tapping a marker's entry shows its info
 * window, made by the InfoWindowAdapter when one is set; tapping that window tells the
 * info-window listener, and tapping the rest of the map tells the map-click listener.
 */
public class GoogleMap implements Marker.Host {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		/**
		 * The whole window, or null for the default frame around getInfoContents.
		 */
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final LinearLayout content;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera;
	private Marker shownMarker;
	private OnMapClickListener mapClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(ScrollView view) {
		content = new LinearLayout(view.getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setMinimumHeight(view.getResources().getDisplayMetrics().heightPixels);
		content.setBackgroundColor(Color.rgb(0xE4, 0xEC, 0xDA));
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mapClickListener != null) {
					// Unlike the Maps SDK, which passes the point that was tapped, this stub
					// passes the camera's target, or null before any camera has been set.
					mapClickListener.onMapClick(camera == null ? null : camera.target);
				}
			}
		});
		view.addView(content);
		redraw();
	}

	/**
	 * The device's own position is not drawn by the stand-in.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		redraw();
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		redraw();
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		shownMarker = null;
		redraw();
	}

	/**
	 * Moves the camera at once.
	 */
	public void animateCamera(CameraUpdate update) {
		camera = update.position;
		redraw();
	}

	@Override
	public void hideInfoWindow(Marker marker) {
		if (shownMarker == marker) {
			shownMarker = null;
			redraw();
		}
	}

	private void redraw() {
		Context context = content.getContext();
		content.removeAllViews();
		// The camera line stays empty until animateCamera has run.
		content.addView(text(context, camera == null ? "" : String.format(Locale.US,
				"%.4f, %.4f  zoom %.0f", camera.target.latitude, camera.target.longitude, camera.zoom)));
		for (final Marker marker : markers) {
			TextView entry = text(context, marker.getTitle() != null ? marker.getTitle()
					: String.format(Locale.US, "%.4f, %.4f", marker.getPosition().latitude, marker.getPosition().longitude));
			if (marker.getIcon() != null) {
				entry.setCompoundDrawablesWithIntrinsicBounds(marker.getIcon().getResourceId(), 0, 0, 0);
			}
			entry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shownMarker = marker;
					redraw();
				}
			});
			content.addView(entry);
			if (marker == shownMarker) {
				content.addView(infoWindow(context, marker));
			}
		}
		for (PolylineOptions line : polylines) {
			TextView entry = text(context, "Route: " + line.getPoints().size() + " points");
			entry.setTextColor(line.getColor());
			content.addView(entry);
		}
	}

	private View infoWindow(Context context, final Marker marker) {
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
			if (contents == null) {
				contents = text(context, marker.getTitle() + "\n" + marker.getSnippet());
			}
			LinearLayout frame = new LinearLayout(context);
			frame.setBackgroundColor(Color.DKGRAY);
			frame.setPadding(2, 2, 2, 2);
			frame.addView(contents, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			window = frame;
		}
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		return window;
	}

	private static TextView text(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.BLACK);
		view.setPadding(12, 12, 12, 12);
		return view;
	}
}
