/*
 * Builds the content view of a Google Maps info window from a marker's title and snippet. The
 * snippet holds two parts split by "~": first nine "|"-separated station fields (distance,
 * address, city, country, opening hours, direct phone, phone, email, web), then a "|"-separated
 * product list. getInfoContents parses these, fills the inflated R.layout.marker view, and adds
 * one bulleted row per product. It reveals each text view only when its field is non-blank, and it
 * attaches click listeners that rebuild an email or web intent from the text shown on screen.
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
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.utils.Utils;

public class MarkerAdapter implements GoogleMap.InfoWindowAdapter{
	/**
	 * Used to inflate the layout, read string and font resources, and start activities from the
	 * click listeners.
	 */
	private Context context;

	public MarkerAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map keep its default window frame and call getInfoContents for
		// the inner view.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh view is inflated on every call, so no state carries over between markers.
		View view = inflater.inflate(R.layout.marker, null);

		// name
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		// A blank title leaves the name view at the visibility the layout declares.
		if (marker.getTitle() != null && !marker.getTitle().trim().equals(""))
		{
			tvName.setVisibility(View.VISIBLE);
			tvName.setText(marker.getTitle());
		}

		// parse
		String snippet = marker.getSnippet();
		String address = "";
		String city = "";
		String distance = ""; 
		String country = "";
		String openHour = "";
		String telDirect = "";
		String tel = "";
		String email = "";
		String web = "";
		String[] data = null;
		// Every field defaults to "", so a null snippet or a short field list still shows as blank
		// rather than failing.
		if (snippet != null)
		{
			// For example "1.2|Main St|Town~Argon|Oxygen" gives distance "1.2", address "Main St",
			// city "Town", the other six fields empty, and products Argon and Oxygen.
			data = snippet.split("~");
			if (data != null && data.length > 0)
			{
				String info = data[0];
				// split takes a regex, so the pipe must be escaped; fields missing from the end
				// keep their "" default.
				String[] infoArray = info.split("\\|"); 
				if(infoArray.length>0) distance = infoArray[0];
				if(infoArray.length>1) address = infoArray[1];
				if(infoArray.length>2) city = infoArray[2];
				if(infoArray.length>3) country = infoArray[3];
				if(infoArray.length>4) openHour = infoArray[4];
				if(infoArray.length>5) telDirect = infoArray[5];
				if(infoArray.length>6) tel = infoArray[6];
				if(infoArray.length>7) email = infoArray[7];
				if(infoArray.length>8) web = infoArray[8];
			}
		}
		
		// distance
		float fDistance = 0;
		// An empty or non-numeric distance throws here and leaves fDistance at 0.
		try{
			fDistance = Float.parseFloat(distance);
		}catch(Exception ex){}
		TextView tvDistance = (TextView) view.findViewById(R.id.tv_distance);
		tvDistance.setText(Utils.getDistanceString(fDistance));

		// address
		TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
		if (address != null && !address.trim().equals(""))
		{
			tvAddress.setVisibility(View.VISIBLE);
			tvAddress.setText(address);
		}
		
		// city
		TextView tvCity = (TextView) view.findViewById(R.id.tv_city);
		if (city != null && !city.trim().equals(""))
		{
			tvCity.setVisibility(View.VISIBLE);
			tvCity.setText(city);
		}

		// country
		TextView tvCountry = (TextView) view.findViewById(R.id.tv_country);
		if (country != null && !country.trim().equals(""))
		{
			tvCountry.setVisibility(View.VISIBLE);
			tvCountry.setText(country);
		}
		
		// direction
		TextView tvDirection = (TextView) view.findViewById(R.id.tv_direction);
		// The string resource goes through Html.fromHtml so it can carry markup.
		tvDirection.setText(Html.fromHtml(context.getString(R.string.get_direction)));
		
		// product list
		LinearLayout productLayout = (LinearLayout) view.findViewById(R.id.v_product);
		// Products are shown only when a "~" part follows the station fields.
		if (data != null && data.length > 1) {
			String product = data[1];
			String[] productArray = product.split("\\|");
			if (productArray != null && productArray.length > 0) {
				// load font
				Typeface type = Typeface.createFromAsset(
						context.getAssets(),
						"fonts/LindeDaxRegOT.otf");
				
				// The font is loaded once before this loop and shared by every product row; empty
				// entries, such as those between "||", are skipped.
				for (int i = 0; i < productArray.length; i++) {
					String productName = productArray[i];
					if (productName != null && !productName.equals("")) {
						LinearLayout layout = new LinearLayout(context);
						layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						layout.setOrientation(LinearLayout.HORIZONTAL);
						
						// bullet
						View v =new View(context);
						// The bullet is a 5 by 5 pixel black square, centred vertically beside the
						// product name.
						LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(5, 5);
						llp.gravity=Gravity.CENTER_VERTICAL;
						v.setLayoutParams(llp);
						v.setBackgroundResource(android.R.color.black);
						layout.addView(v);
						
						TextView tvProductName = new TextView(context);
						// add font
						tvProductName.setTypeface(type);

						tvProductName.setText(productName);
						tvProductName.setTextSize(11);
						tvProductName.setTextColor(Color.BLACK);
						
						LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(10, 0, 0, 0);
						tvProductName.setLayoutParams(lp);
						layout.addView(tvProductName);
						
						productLayout.addView(layout);
					}
				}
			}
		}
		// details
		TextView tvOpenHour = (TextView) view.findViewById(R.id.tv_open_hour);
		TextView tvTelDirect = (TextView) view.findViewById(R.id.tv_tel_direct);
		TextView tvTel = (TextView) view.findViewById(R.id.tv_tel);
		TextView tvEmail = (TextView) view.findViewById(R.id.tv_email);
		TextView tvWeb = (TextView) view.findViewById(R.id.tv_web);
		View vDetail = view.findViewById(R.id.v_detail);
		
		// Turns true if any of the five detail fields is non-blank; only then is the detail
		// container made visible.
		boolean isDetail = false;
		// open hour
		if (openHour != null && !openHour.trim().equals(""))
		{
			isDetail = true;
			tvOpenHour.setVisibility(View.VISIBLE);
			tvOpenHour.setText(context.getText(R.string.open_hour) + " " + openHour);
		}
		// tel direct
		if (telDirect != null && !telDirect.trim().equals(""))
		{
			isDetail = true;
			tvTelDirect.setVisibility(View.VISIBLE);
			tvTelDirect.setText(context.getText(R.string.tel_direct) + " " + telDirect);
		}
		// tel
		if (tel != null && !tel.trim().equals(""))
		{
			isDetail = true;
			tvTel.setVisibility(View.VISIBLE);
			tvTel.setText(context.getText(R.string.map_tel) + " " + tel);
		}
		// email
		if (email != null && !email.trim().equals(""))
		{
			isDetail = true;
			tvEmail.setVisibility(View.VISIBLE);
			String txtEmail = context.getString(R.string.map_email);
			String textEmail = txtEmail + " " + email;
			Spannable emailSpan = new SpannableString(textEmail);
			// The span starts one character past the label to skip the joining space, so only the
			// address is blue; with a 6-character label it would cover index 7 to the end.
			emailSpan.setSpan(new ForegroundColorSpan(Color.BLUE), txtEmail.length()+1, textEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			tvEmail.setText(emailSpan);
		}
		// web
		if (web != null && !web.trim().equals(""))
		{
			isDetail = true;
			tvWeb.setVisibility(View.VISIBLE);
			String txtWeb = context.getString(R.string.web);
			String textWeb = txtWeb + " " + web;
			Spannable weblSpan = new SpannableString(textWeb);
			weblSpan.setSpan(new ForegroundColorSpan(Color.BLUE), txtWeb.length()+1, textWeb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvWeb.setText(weblSpan);
		}
		
		if(isDetail) vDetail.setVisibility(View.VISIBLE);
		
		//on click event email tab
		tvEmail.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// An empty shown text means no address was filled in, so nothing is launched.
				if(!tvEmail.getText().toString().trim().equals(""))
				{
					try{
					    Intent intentEmail = new Intent(Intent.ACTION_SEND);
					    intentEmail.setType("message/rfc822");  
					    // Strips the label and its space from the shown text to get the address
					    // back; this relies on the text having the exact label-space-address form
					    // built above.
					    String[] recipients = new String[]{tvEmail.getText().toString().substring(context.getString(R.string.map_email).length() + 1),};  
					    intentEmail.putExtra(Intent.EXTRA_EMAIL, recipients);    
					    context.startActivity(Intent.createChooser(intentEmail, ""));
					}catch(ActivityNotFoundException e)
					{
						// No activity can handle the send intent, so the user is told instead of
						// the app failing.
						Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();			
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				
			}
			
		});
		
		//on click event web tab
		tvWeb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!tvWeb.getText().toString().trim().equals(""))
				{
					try{
						// The same prefix-stripping as for email, relying on the label-space-url
						// form built above.
						String url = tvWeb.getText().toString().substring(context.getString(R.string.web).length() + 1);
						if (!url.startsWith("http://") && !url.startsWith("https://"))
						    url = "http://" + url;
						Intent intentWeb = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)); 
					    context.startActivity(intentWeb);
					    
					}catch(ActivityNotFoundException e)
					{
						Toast.makeText(context, "There are no browser installed.", Toast.LENGTH_SHORT).show();			
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				
			}
			
		});
		
		
		return view;
	}
}
