/*
 * Builds the result list for a gas and process selection by scanning the bundled gas_material.xml
 * asset once, in the four-argument constructor. getDataLocal fills three parallel lists (display
 * name, value and id) that share one position per entry. getCount, getView and getGasId index
 * these lists together. In lookup mode the adapter lists the gases whose material matches the
 * search and shows a type icon from each value; otherwise it lists the materials of the searched
 * gas in larger text.
 */
package org.renvavan.materialgas.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.utils.SearchUtil;
import org.renvavan.materialgas.views.OptionAnimation;
import org.xmlpull.v1.XmlPullParser;

public class GasListAdapter extends BaseAdapter {
	ArrayList<String> resultListgasName = new ArrayList<String>();
	/**
	 * Static, so every instance shares it and every getDataLocal call appends to it; getView reads
	 * it at the same position as resultListgasName.
	 */
	public static ArrayList<String> resultList = new ArrayList<String>();
	ArrayList<String> resultListgasId = new ArrayList<String>();
	SharedPreferences pref;
	Context context;
	boolean isGasLookup;
	LayoutInflater inflater;

	String gasName;
	String proccess;

	public GasListAdapter(Context ctx) {
		this.context = ctx;
		inflater = (LayoutInflater ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The searched gas name comes from OptionAnimation.textSearch, not from the gasName argument.
	 * Both the name and the process pass through SearchUtil before matching, and parsing runs
	 * before the inflater is set.
	 */
	public GasListAdapter(Context context, String gasName, String proccess, boolean isGasLookup) {
		this.context = context;
		this.gasName = SearchUtil.checkGasName(context, OptionAnimation.textSearch);
		this.proccess = SearchUtil.checkProccess(context, proccess);
		this.isGasLookup = isGasLookup;
		Log.d("GasListAdapter", "" + this.gasName + "/" + this.proccess);
		this.getDataLocal(this.gasName, this.proccess, isGasLookup);
		inflater = (LayoutInflater ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns the id_cat text that was current when the entry at pos was added.
	 */
	public String getGasId(int pos) {
		return resultListgasId.get(pos);
	}

	@Override
	public int getCount() {
		return resultListgasName.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View mview, ViewGroup parent) {
		View convertView = mview;
		if (mview == null) {
			// A new row is inflated only when none is recycled, and its layout depends on the mode
			// fixed at construction.
			if (isGasLookup) {
				convertView = inflater.inflate(R.layout.result_item, null);
			} else {
				convertView = inflater.inflate(R.layout.result_item_material, null);
			}
		}
		TextView mName = (TextView) convertView.findViewById(R.id.gas_name_item);
		Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/LindeDaxOT-Light.otf");
		mName.setTypeface(type);
		if (!isGasLookup) {
			mName.setTextSize(20);
		}
		mName.setText(resultListgasName.get(position));
		if (isGasLookup) {
			ImageView gasType = (ImageView) convertView.findViewById(R.id.gas_name_item_type);
			// Values "1", "2" and "3" choose the icon; any other value sets no image.
			if (resultList.get(position).equals("1")) {
				gasType.setImageResource(R.drawable.gas_type1);
			} else if (resultList.get(position).equals("2")) {
				gasType.setImageResource(R.drawable.gas_type2);
			} else if (resultList.get(position).equals("3")) {
				gasType.setImageResource(R.drawable.gas_type3);
			}
		}
		return convertView;
	}

	public void getDataLocal(String gasName, String proccess, boolean isGasLookup) {
		// The gas name, id and process are carried across tags, each holding the last value seen,
		// so a material tag is matched against the gas and process that preceded it.
		String resultGasName = null;
		String resultGasId = null;
		String resultGasType;
		String resultProccess = null;

		XmlPullParser parser = Xml.newPullParser();
		AssetManager assetManager = context.getAssets();
		try {
			pref = context.getSharedPreferences("config_language", Context.MODE_PRIVATE);
			InputStream fIn = assetManager.open("gas_material.xml");
			InputStreamReader isr = new InputStreamReader(fIn);

			parser.setInput(isr);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase("gas")) {
						// getAttributeValue(0) takes the first attribute, whatever its name.
						resultGasName = parser.getAttributeValue(0);

					}
					if (name.equalsIgnoreCase("id_cat")) {
						resultGasId = parser.nextText();
					}
					if (name.equalsIgnoreCase("process")) {
						resultProccess = parser.getAttributeValue(0);

					}
					if (name.equalsIgnoreCase("material")) {
						resultGasType = parser.getAttributeValue(0);
						// nextText consumes the material's text, and a value of "0" excludes the
						// entry in both modes.
						String tempvalue = parser.nextText();
						if (!isGasLookup) {
							if (resultProccess != null && resultProccess.equalsIgnoreCase(proccess) && resultGasName != null
									&& resultGasName.equalsIgnoreCase(gasName)) {
								if (!tempvalue.equals("0")) {
									// Materials whose converted name is "" or "null" are skipped,
									// and the lookup branch below skips gas names the same way.
									if (resultGasType != null && !SearchUtil.checkConvertGasName(context, resultGasType).equalsIgnoreCase("")
											&& !SearchUtil.checkConvertGasName(context, resultGasType).equalsIgnoreCase("null")) {
										resultListgasName.add(SearchUtil.checkConvertGasName(context, resultGasType));
										resultList.add(tempvalue);
										resultListgasId.add(resultGasId);
									}
								}
							}
						} else {
							// Lookup mode inverts the match: the material type must equal the
							// searched name, and the preceding gas is what gets listed.
							if (resultProccess != null && resultProccess.equalsIgnoreCase(proccess)) {
								if (resultGasType != null && resultGasType.equalsIgnoreCase(gasName)) {
									if (!tempvalue.equals("0")) {

										if (resultGasName != null && !SearchUtil.checkConvertGasName(context, resultGasName).equalsIgnoreCase("")
												&& !SearchUtil.checkConvertGasName(context, resultGasName).equalsIgnoreCase("null")) {
											resultListgasName.add(SearchUtil.checkConvertGasName(context, resultGasName));
											resultList.add(tempvalue);
											resultListgasId.add(resultGasId);

										}

									}
								}
							}
						}

					}

					break;

				case XmlPullParser.END_TAG:
					parser.getName();
					break;
				}
				eventType = parser.next();
			}
			isr.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
