/*
 * Shows a list of MyLocation entries: either constructor inflates list_location into this
 * FrameLayout, and initView binds a LocationAdapter over the locations field to the lv_location
 * list.
 */
package org.renvavan.materialgas.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.adapter.LocationAdapter;
import org.renvavan.materialgas.model.MyLocation;

public class LocationView extends FrameLayout {

	private Context context;
	private LayoutInflater inflater;
	private View view;
	private List<MyLocation> locations;

	public LocationView(Context context, List<MyLocation> data) {
		super(context);
		this.context = context;
		// The caller's list is stored by reference here and passed to the adapter in initView.
		this.locations = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(R.layout.list_location, this);
		initView();
	}
	public LocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// A view built from XML has no data yet, so the adapter gets an empty list rather than
		// null.
		this.locations = new ArrayList<MyLocation>();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(R.layout.list_location, this);
		initView();
	}
	private void initView(){
		ListView lvLocation = (ListView) view.findViewById(R.id.lv_location);
		LocationAdapter adapter = new LocationAdapter(context, locations);
		lvLocation.setAdapter(adapter);
	}

}
