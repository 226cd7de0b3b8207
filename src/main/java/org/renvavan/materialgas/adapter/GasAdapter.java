/*
 * Feeds a list of gas names to a wheel picker and publishes the highlighted name through static
 * fields. getItem shows the newArr entry at the index. For the row matching current, it copies the
 * text into OptionAnimation.textSearch and TabHostActivity.nameGasWheel, and GasListAdapter later
 * reads the first of these.
 */
package org.renvavan.materialgas.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.TabHostActivity;
import org.renvavan.materialgas.views.OptionAnimation;

public class GasAdapter extends AbstractWheelAdapter {
	// Layout inflater
	private LayoutInflater inflater;
	private Context context;
	public int sizeOfWheel;

	/**
	 * Stays empty unless the three-argument constructor is used, so the other two constructors
	 * give a wheel with no items.
	 */
	ArrayList<String> newArr = new ArrayList<String>();
	private int current;

	public GasAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public GasAdapter(Context context, int currentposition) {
		this.context = context;
		this.current = currentposition;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public GasAdapter(Context context, int currentposition, ArrayList<String> items) {
		this.context = context;
		this.current = currentposition;
		this.newArr = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemsCount() {
		return newArr.size();
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			view = inflater.inflate(R.layout.country_item, null);
		}
		TextView txt_gas = (TextView) view.findViewById(R.id.tvCountry);
		Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/LindeDaxOT-Light.otf");
		txt_gas.setTypeface(type);
		txt_gas.setText(newArr.get(index));
		// A current that is in range is compared directly, and the highlighted row is drawn at 22
		// against 16 for the others.
		if (current <= newArr.size() - 1) {
			if (current == index) {
				OptionAnimation.textSearch = txt_gas.getText().toString();
				TabHostActivity.nameGasWheel = txt_gas.getText().toString();
				txt_gas.setTextSize(22);
			} else {
				txt_gas.setTextSize(16);
			}
		}
		else {
			// A current past the end wraps by modulo and uses sizes 25 and 18; with 5 items and
			// current 7, index 2 is highlighted.
			if (index == (current) % newArr.size()) {
				OptionAnimation.textSearch = txt_gas.getText().toString();
				TabHostActivity.nameGasWheel = txt_gas.getText().toString();
				txt_gas.setTextSize(25);
			} else {
				txt_gas.setTextSize(18);
			}
		}

		return view;
	}

}
