/*
 * Supplies the rows of a kankan wheel from a list of material strings, where each string is split
 * on "/" into main text and sub text. getItem reuses or inflates a row, fills both texts through
 * checkMaterial, and styles the row at position current (or current modulo the list size when
 * current is past the end) larger than the rest. Rendering that selected row also writes its value
 * into the static fields OptionAnimation.textSearch and TabHostActivity.nameGasWheel, so those
 * globals follow whichever row the wheel last drew as selected.
 */
package org.renvavan.materialgas.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.StringTokenizer;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.TabHostActivity;
import org.renvavan.materialgas.views.OptionAnimation;

public class MaterialAdapter extends AbstractWheelAdapter {
	private LayoutInflater inflater;
	/**
	 * The two shorter constructors keep this empty list, so getItemsCount returns 0 for them.
	 */
	ArrayList<String> newArr=new ArrayList<String>();
	public int sizeOfWheel;
	private Context context;
	/**
	 * Position of the highlighted row; it stays 0 when the one-argument constructor is used.
	 */
	private  int current;
	
	public MaterialAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public MaterialAdapter(Context context, int currentposition) {
		super();	
		this.context = context;
		this.current = currentposition;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	}

	public MaterialAdapter(Context context, int currentposition, ArrayList<String> items) {
		super();
		this.context = context;
		this.current = currentposition;
		this.newArr = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getItemsCount() {
		
		return newArr.size();
	}

	@Override
	public View getItem(int index,  View convertView, ViewGroup parent) {
		// The wheel may pass back a row it drew before, so every text, size and visibility is set
		// again below.
		View view=convertView;
		if(view==null)
			view=inflater.inflate(R.layout.material_item, null);
		TextView txt_material = (TextView) view.findViewById(R.id.tvMaterial);
		
		//add font
		Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/LindeDaxOT-Light.otf"); 
		txt_material.setTypeface(type);
		
		TextView txt_subMaterial=(TextView)view.findViewById(R.id.tvMaterialSub);
		
		//add font
		Typeface type2 = Typeface.createFromAsset(context.getAssets(),"fonts/LindeDaxMedOT.otf"); 
		txt_subMaterial.setTypeface(type2);
		
		// Splits the entry on "/" into the main and sub texts.
		checkMaterial(txt_material, txt_subMaterial,newArr.get(index),"/");

		// An in-range current is compared to index directly; otherwise it wraps, so with 4 entries
		// a current of 6 highlights index 2.
		if(current <= newArr.size()-1){
			if(current==index){
				txt_subMaterial.setVisibility(View.VISIBLE);
				txt_material.setTextSize(21);
				// selected item becomes the search text
				OptionAnimation.textSearch=newArr.get(index);
				txt_subMaterial.setTextSize(15);
				// With no sub text the shown name is just the main text, except that an entry
				// equal to the aluminium string, ignoring case, takes the resource string's exact
				// spelling; with sub text the name is "main-sub", so "Steel/Stainless" becomes
				// "Steel-Stainless".
				if(txt_subMaterial.getText().toString().equals("")){
					txt_subMaterial.setVisibility(View.GONE);	
					if(OptionAnimation.textSearch.equalsIgnoreCase(context.getString(R.string.material_aluminium)))
						TabHostActivity.nameGasWheel = context.getString(R.string.material_aluminium);
					else
						TabHostActivity.nameGasWheel = txt_material.getText().toString();
				}else
					TabHostActivity.nameGasWheel = txt_material.getText().toString()+"-"+txt_subMaterial.getText().toString();
						
			}
			else{
				// Rows that are not selected show their sub text only when one exists, at smaller
				// sizes than the selected row.
				if(txt_subMaterial.getText().toString().equals(""))
					txt_subMaterial.setVisibility(View.GONE);			
				else {	
					txt_subMaterial.setVisibility(View.VISIBLE);
				}
				txt_material.setTextSize(15);
				txt_subMaterial.setTextSize(10);
			}
		}else
		{
			// Same selection logic as above, matching on the wrapped position.
			if(index==current%newArr.size()){
				txt_subMaterial.setVisibility(View.VISIBLE);
				txt_material.setTextSize(21);
				// selected item becomes the search text
				OptionAnimation.textSearch=newArr.get(index);
				txt_subMaterial.setTextSize(15);
				if(txt_subMaterial.getText().toString().equals("")){
					txt_subMaterial.setVisibility(View.GONE);	
					if(OptionAnimation.textSearch.equalsIgnoreCase(context.getString(R.string.material_aluminium)))
						TabHostActivity.nameGasWheel = context.getString(R.string.material_aluminium);
					else
						TabHostActivity.nameGasWheel = txt_material.getText().toString();
				}else
					TabHostActivity.nameGasWheel = txt_material.getText().toString()+"-"+txt_subMaterial.getText().toString();
						
			}
			else{
				if(txt_subMaterial.getText().toString().equals(""))
					txt_subMaterial.setVisibility(View.GONE);			
				else 
					txt_subMaterial.setVisibility(View.VISIBLE);
				
				txt_material.setTextSize(15);
				txt_subMaterial.setTextSize(10);
			}
		}
		return view;
	}
	
	// tokens alternate between the large and the small text
	public void checkMaterial(TextView largText, TextView smallText,String tempString,String token)
	{
		// a recycled row keeps no small text from the entry it showed before
		smallText.setText("");
		// A null entry leaves both texts unchanged apart from the cleared small text.
		if(tempString!=null && !tempString.trim().equals(" "))
		{
			StringTokenizer tokeniszer=new StringTokenizer(tempString, token);
			int index=0;
			// Odd-numbered tokens go to the large text and even ones to the small text, with the
			// counter reset after each pair; "A/B/C" ends with large "C" (overwriting "A") and
			// small "B".
			while (tokeniszer.hasMoreTokens()) {
				index++;
				if(index==1){
					largText.setText(tokeniszer.nextToken().trim());
				}else{
					smallText.setText(tokeniszer.nextToken().trim());
					index=0;
				}
			}
		}
	}

}
