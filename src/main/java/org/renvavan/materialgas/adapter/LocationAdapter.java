package org.renvavan.materialgas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.renvavan.materialgas.model.MyLocation;

/**
 * List adapter for the places an address search found: the place on the first line, its country
 * on the second. A tap hands the place to the hosting context.
 */
public class LocationAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<MyLocation> data;
	private OnMyLocationClickListener listener;

	public LocationAdapter(Context context, List<MyLocation> data) {
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			view = inflater.inflate(android.R.layout.simple_list_item_2, null);
		}
		final MyLocation location = data.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(location.getAddress());
		((TextView) view.findViewById(android.R.id.text2)).setText(location.getCountry());
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hosting context must implement OnMyLocationClickListener.
				listener = (OnMyLocationClickListener) context;
				listener.onLocationClick(location);
			}
		});
		return view;
	}

	/**
	 * Implemented by the activity hosting the list.
	 */
	public interface OnMyLocationClickListener {
		public void onLocationClick(MyLocation location);
	}
}
