/*
 * Lists eight languages and marks with a check icon the one whose localized name equals the string
 * passed to the constructor. getView reuses rows, sets the name, and sets the icon's visibility on
 * every call, so a recycled row never keeps a stale check.
 */
package org.renvavan.materialgas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.renvavan.gasguide.R;

public class LanguageAdapter extends BaseAdapter{

	Context context;
	LayoutInflater inflater;
	String langString;
	//local Ids
		public 	int[] languageId = {R.string.language_danish,R.string.language_english,R.string.language_estonia,R.string.language_finnish,R.string.language_latvia,R.string.language_lithuania,R.string.language_norwegian,R.string.language_swedish};
		
		public LanguageAdapter(Context context,String lang)
		{
			this.context=context;
			this.langString=lang;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			
		}
	@Override
	public int getCount() {
		return languageId.length;
	}

	@Override
	public Object getItem(int position) {
		return context.getString(languageId[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			view = inflater.inflate(R.layout.language_item, null);
		}
		TextView txt_lang = ((TextView)view.findViewById(R.id.txt_language_item));
		txt_lang.setText(languageId[position]);
		ImageView iconLang=(ImageView)view.findViewById(R.id.check_lang);
		// The comparison with langString is exact and case-sensitive, so a name with different
		// casing shows no check.
		if(txt_lang.getText().toString().equals(langString))
		{
			iconLang.setVisibility(View.VISIBLE);
		}
		else
		{
			iconLang.setVisibility(View.INVISIBLE);
		}

		return view;

	}

}
