/*
 * Renders each dealer (Agent) as a card and turns taps on its fields into map, email and browser
 * actions. getView fills the name, the formatted distance and the address, adds one bulleted line
 * per product, and reveals the detail block only when opening hours, a phone, email or web is
 * non-blank. A tap on the direction link goes to the hosting Context, which must implement
 * OnMyMapClickListener. Email and web taps start external activities and show a toast when no app
 * can handle them.
 */
package org.renvavan.materialgas.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.model.Agent;
import org.renvavan.materialgas.model.MyLocation;
import org.renvavan.materialgas.model.Product;
import org.renvavan.materialgas.utils.Constants;
import org.renvavan.materialgas.utils.Utils;

public class DealerAdapter extends BaseAdapter implements Constants {
	
	
	private Context context;
	private LayoutInflater inflater;
	private List<Agent> data;
	private OnMyMapClickListener listener;

	
	/**
	 * The list is held by reference, so outside changes to it appear once the adapter is notified.
	 */
	public DealerAdapter(Context context, List<Agent> data){
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int postion) {
		return data.get(postion);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cachedView, ViewGroup viewGroup) {
		// A fresh row is inflated on every call and cachedView is not used, so the product lines
		// added below always start in an empty v_product container.
		View row = inflater.inflate(R.layout.dealer_row, null);
		TextView tvName = (TextView) row.findViewById(R.id.tv_name);
		TextView tvDistance = (TextView) row.findViewById(R.id.tv_distance);
		TextView tvAddress = (TextView) row.findViewById(R.id.tv_address);
		TextView tvCity = (TextView) row.findViewById(R.id.tv_city);
		TextView tvCountry = (TextView) row.findViewById(R.id.tv_country);
		LinearLayout vProduct = (LinearLayout) row.findViewById(R.id.v_product);
		final TextView tvDirection = (TextView) row.findViewById(R.id.tv_direction);
		final TextView tvOpenHour = (TextView) row.findViewById(R.id.tv_open_hour);
		final TextView tvTelDirect = (TextView) row.findViewById(R.id.tv_tel_direct);
		final TextView tvTel = (TextView) row.findViewById(R.id.tv_tel);
		final TextView tvEmail = (TextView) row.findViewById(R.id.tv_email);
		final TextView tvWeb = (TextView) row.findViewById(R.id.tv_web);
		View vDetail = row.findViewById(R.id.v_detail);
		final Agent agent = data.get(position);
		tvName.setText(agent.getName());
		tvDistance.setText(Utils.getDistanceString(agent.getDistance()));
		tvAddress.setText(agent.getStreet());
		tvCity.setText(agent.getCity());
		tvCountry.setText(agent.getCountry());
		List<Product> products = agent.getProducts();
		// A null or empty product list adds nothing; the typeface is loaded once and shared by
		// every product line of this row.
		if (products != null && products.size() > 0) {
			Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/LindeDaxRegOT.otf");
			for (int i = 0; i < agent.getProducts().size(); i++) {
				Product product = products.get(i);
				// Each product becomes a horizontal line: a 5 by 5 black square centered
				// vertically as a bullet, then the name in 12-size black text with a left margin
				// of 10.
				LinearLayout layout = new LinearLayout(context);
				layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				View v = new View(context);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(5, 5);
				llp.gravity = Gravity.CENTER_VERTICAL;
				v.setLayoutParams(llp);
				v.setBackgroundResource(android.R.color.black);
				layout.addView(v);
				TextView tvProductName = new TextView(context);
				tvProductName.setTypeface(type);
				tvProductName.setTextSize(12);
				tvProductName.setText(product.getName());
				tvProductName.setTextColor(Color.BLACK);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 0, 0, 0);
				tvProductName.setLayoutParams(lp);
				layout.addView(tvProductName);
				vProduct.addView(layout);
			}
		}
		tvDirection.setText(Html.fromHtml(context.getString(R.string.get_direction)));
		tvDirection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context is cast on each tap, so a host that does not implement
				// OnMyMapClickListener makes this throw ClassCastException.
				listener = (OnMyMapClickListener) context;
				MyLocation location = new MyLocation();
				location.setLatitude(agent.getLatitude());
				location.setLongitude(agent.getLongitue());
				// Nine fields joined by "|" in this order: distance, street, city, country,
				// opening hours, direct phone, phone, email, web. A null field becomes the text
				// "null", so every field keeps its position for whoever splits the snippet.
				String snippet = agent.getDistance() + "|" + agent.getStreet() + "|" + agent.getCity() + "|" + 
									agent.getCountry() + "|" + agent.getOpenHour() + "|" + agent.getDirectTel() + "|" +
									agent.getTel() + "|" + agent.getEmail() + "|" + agent.getWeb();
				listener.onMapClick(location, snippet);
			}
		});
		// Set when any optional field below is non-blank; otherwise v_detail keeps its layout
		// visibility.
		boolean isDetail = false;
		String openHour = agent.getOpenHour();
		// Each optional field is shown only if it is non-null and not just whitespace, and it is
		// prefixed by its localized label and a space.
		if (openHour != null && !openHour.trim().equals("")) {
			isDetail = true;
			tvOpenHour.setVisibility(View.VISIBLE);
			tvOpenHour.setText(context.getText(R.string.open_hour) + " " + openHour);
		}
		String telDirect = agent.getDirectTel();
		if (telDirect != null && !telDirect.trim().equals("")) {
			isDetail = true;
			tvTelDirect.setVisibility(View.VISIBLE);
			tvTelDirect.setText(context.getText(R.string.tel_direct) + " " + telDirect);
		}
		String tel = agent.getTel();
		if (tel != null && !tel.trim().equals("")) {
			isDetail = true;
			tvTel.setVisibility(View.VISIBLE);
			tvTel.setText(context.getText(R.string.map_tel) + " " + tel);
		}
		final String email = agent.getEmail();
		if (email != null && !email.trim().equals("")) {
			isDetail = true;
			tvEmail.setVisibility(View.VISIBLE);
			String txtEmail = context.getString(R.string.map_email);
			String txt = txtEmail + " " + email;
			Spannable emailSpan = new SpannableString(txt);
			// Only the address is colored blue: the span starts after the label and its space, so
			// with a six-character label it runs from index 7 to the end.
			emailSpan.setSpan(new ForegroundColorSpan(Color.BLUE), txtEmail.length() + 1, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvEmail.setText(emailSpan);
		}
		final String web = agent.getWeb();
		if (web != null && !web.trim().equals("")) {
			isDetail = true;
			tvWeb.setVisibility(View.VISIBLE);
			String txtWeb = context.getString(R.string.web);
			String txt = txtWeb + " " + web;
			Spannable weblSpan = new SpannableString(txt);
			weblSpan.setSpan(new ForegroundColorSpan(Color.BLUE), txtWeb.length() + 1, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvWeb.setText(weblSpan);
		}
		if(isDetail){
			vDetail.setVisibility(View.VISIBLE);
		}
		
		tvEmail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!tvEmail.getText().toString().trim().equals("")){
					try {
						// The message/rfc822 type and the chooser let the user pick a mail app;
						// the address is passed in EXTRA_EMAIL as a one-element array.
						Intent intentEmail = new Intent(Intent.ACTION_SEND);
						intentEmail.setType("message/rfc822");
						String[] recipients = new String[] { email };
						intentEmail.putExtra(Intent.EXTRA_EMAIL, recipients);
						context.startActivity(Intent.createChooser(intentEmail, ""));

					} catch (ActivityNotFoundException e) {
						// ActivityNotFoundException means no app accepted the intent; any other
						// failure is only printed.
						Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		tvWeb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!tvWeb.getText().toString().trim().equals("")){
					try {
						String url = web;
	
						if (!url.startsWith("http://") && !url.startsWith("https://"))
							url = "http://" + url;
						Intent intentWeb = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
						context.startActivity(intentWeb);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context, "There are no browser installed.", Toast.LENGTH_SHORT).show();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		return row;
	}
	/**
	 * Callback the hosting Context must implement to receive a dealer's coordinates and its
	 * "|"-joined snippet when the direction link is tapped.
	 */
	public interface OnMyMapClickListener{
		public void onMapClick(MyLocation location, String snippet);
	}

}
