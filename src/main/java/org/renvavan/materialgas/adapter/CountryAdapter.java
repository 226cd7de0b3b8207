/*
 * Supplies the country names for a wheel picker and, as a side effect of drawing, stores a
 * language code for the highlighted country. getItem inflates or reuses a row and shows the name
 * from countriesId. When the row index equals current, it records that name in
 * AboutActivity.curentCountry and passes it to changeLanguage. changeLanguage maps the localized
 * country name to a code, and changeConfigLanguage writes that code to the config_language
 * preferences, which GasListAdapter also opens.
 */
package org.renvavan.materialgas.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.AboutActivity;

public class CountryAdapter extends AbstractWheelAdapter {

	/**
	 * Eight string resources whose order fixes each wheel index, so index 0 is the Danish entry
	 * and index 7 the Iceland entry.
	 */
	private int countriesId[] = { R.string.country_danish, R.string.country_estonia, R.string.country_finnish,
			R.string.country_latvia, R.string.country_lithuania, R.string.country_norwegian, R.string.country_swedish,
			R.string.country_iceland };
	/**
	 * Index of the highlighted item; it is fixed at construction and stays 0 when the one-argument
	 * constructor is used.
	 */
	private int current = 0;
	// Layout inflater
	private LayoutInflater inflater;
	private Context context;
	SharedPreferences pref;

	public CountryAdapter(Context context) {
		this.context = context;
		this.pref = context.getSharedPreferences("config_language", Context.MODE_PRIVATE);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CountryAdapter(Context context, int currentposition) {
		this.context = context;
		this.pref = context.getSharedPreferences("config_language", Context.MODE_PRIVATE);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.current = currentposition;
	}

	@Override
	public int getItemsCount() {
		return countriesId.length;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			view = inflater.inflate(R.layout.country_item, null);
		}
		TextView txt_country = (TextView) view.findViewById(R.id.tvCountry);
		// The typeface is loaded from assets on every call, for new and reused rows alike.
		Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/LindeDaxOT-Light.otf");
		txt_country.setTypeface(type);
		txt_country.setText(countriesId[index]);
		// Only the row at current gets the larger 22 size and triggers the preference write, so
		// the write repeats each time the wheel redraws that row.
		if (current == index) {
			AboutActivity.curentCountry = context.getString(countriesId[index]);
			Log.d("CountryAdapter", "" + AboutActivity.curentCountry);
			changeLanguage(context.getString(countriesId[index]));
			txt_country.setTextSize(22);
		} else {

			txt_country.setTextSize(16);
		}
		return view;
	}

	public void changeLanguage(String lang) {
		// Matching is case-insensitive against the localized strings; a name that matches none of
		// the eight leaves the stored code unchanged. Note that the Iceland entry maps to "en".
		if (lang.equalsIgnoreCase(context.getString(R.string.country_danish))) {
			changeConfigLanguage("da", lang);
		} else if (lang.equalsIgnoreCase(context.getString(R.string.country_iceland))) {
			changeConfigLanguage("en", lang);
		} else if (lang.equalsIgnoreCase(context.getString(R.string.country_estonia))) {
			changeConfigLanguage("et", lang);
		} else if (lang.equalsIgnoreCase(context.getString(R.string.country_finnish))) {
			changeConfigLanguage("fi", lang);
		} else if (lang.equalsIgnoreCase(context.getString(R.string.country_latvia))) {
			changeConfigLanguage("lv", lang);
		} else if (lang.equalsIgnoreCase(context.getString(R.string.country_lithuania))) {
			changeConfigLanguage("lt", lang);
		} else if (lang.equalsIgnoreCase(context.getString(R.string.country_norwegian))) {
			changeConfigLanguage("no", lang);
		} else if (lang.equalsIgnoreCase(context.getString(R.string.country_swedish))) {
			changeConfigLanguage("sv", lang);
		}
	}

	public void changeConfigLanguage(String localId, String Name) {
		// commit writes synchronously, so the new code is stored before getItem returns.
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("country", localId);
		editor.commit();

	}
}
