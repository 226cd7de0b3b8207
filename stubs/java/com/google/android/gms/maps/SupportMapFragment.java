package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Stand-in for the map SDK (see GoogleMap): a fragment whose view holds a map.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public static SupportMapFragment newInstance(GoogleMapOptions options) {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView view = new ScrollView(getActivity());
		map = new GoogleMap(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map = null;
	}

	/**
	 * The map, or null while the fragment has no view.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
