/*
 * Presents the language list of the settings screen and applies a chosen language. Tapping a row
 * stores that row's check mark and label views and opens a confirmation dialog; OK shows the check
 * mark and hands control to the hosting SettingsActivity. changeLanguage maps a localized language
 * name to a locale code, and changeConfigLanguage sets the default Locale, updates the resource
 * configuration and saves the code under "language" in the "config_language" preferences.
 * updateLang rebuilds the titles and the list after a switch.
 */
package org.renvavan.materialgas.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.SettingsActivity;
import org.renvavan.materialgas.adapter.LanguageAdapter;

public class ListLanguageView extends LinearLayout  {
	TextView txtLang;
	ImageView checkImage;
	private LayoutInflater li;
	LanguageAdapter adapter;
	Context context;
	SharedPreferences pref;
	String langString;
	/**
	 * Only the Context-only constructor assigns this, and updateLang looks up its views through
	 * it, so updateLang needs a view built by that constructor.
	 */
	private View mainView;
	
	public ListLanguageView(Context context){
		super(context);
		this.context=context;
		pref=context.getSharedPreferences("config_language",Context.MODE_PRIVATE);
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Unlike the other constructors this skips config, so the list has no adapter and no click
		// handling until updateLang is called.
		mainView=li.inflate(R.layout.language_list, this);
		
	}
	public ListLanguageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		pref=context.getSharedPreferences("config_language",Context.MODE_PRIVATE);
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		config(R.layout.language_list);
		}
	public ListLanguageView(Context context, String lang) {
		super(context);
		this.context=context;
		this.langString = lang;
		pref=context.getSharedPreferences("config_language",Context.MODE_PRIVATE);
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		config(R.layout.language_list);
	}

	private void config(int layoutId){
		li.inflate(layoutId, this);
		ListView mListLang=(ListView) findViewById(R.id.list_lang);
		Typeface type2 = Typeface.createFromAsset(context.getAssets(),"fonts/LindeDaxMedOT.otf");
		TextView langChoised = (TextView) findViewById(R.id.title_language);
		langChoised.setTypeface(type2);
		adapter=new LanguageAdapter(context, langString);
		mListLang.setAdapter(adapter);
		mListLang.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The dialog's OK handler reads these two fields, so they must point at the tapped
				// row before showDialogConfirm runs.
				checkImage =(ImageView) view.findViewById(R.id.check_lang);
				txtLang =(TextView) view.findViewById(R.id.txt_language_item);
				showDialogConfirm();
			}
		});
	}
	public void showDialogConfirm() {
		final AlertDialog.Builder builder=new AlertDialog.Builder(context);

	   // Set up the dialog.
		builder.setTitle(context.getString(R.string.choose_language));
		builder.setMessage(context.getString(R.string.choose_language_confirm));
		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The cast below requires the context given to the constructor to be a
				// SettingsActivity.
				checkImage.setVisibility(View.VISIBLE);
				((SettingsActivity)context).gotoSetting();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
		public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}
  
    /**
     * Compares the given name, ignoring case, with each localized language string and applies the
     * matching code. For example, the language_finnish text leads to "fi". A name that matches
     * none leaves the locale and the preferences untouched.
     */
    public void changeLanguage(String lang){
       
        if(lang.equalsIgnoreCase(context.getString(R.string.language_danish))){
         	 changeConfigLanguage("da");	
        }else if(lang.equalsIgnoreCase(context.getString(R.string.language_english))){
         	 changeConfigLanguage("en");	
        }else if(lang.equalsIgnoreCase(context.getString(R.string.language_estonia))){
         	 changeConfigLanguage("et");	
		}else if(lang.equalsIgnoreCase(context.getString(R.string.language_finnish))){	
         	 changeConfigLanguage("fi");	
		}else if(lang.equalsIgnoreCase(context.getString(R.string.language_latvia))){
            changeConfigLanguage("lv");
		}else if(lang.equalsIgnoreCase(context.getString(R.string.language_lithuania))){
            changeConfigLanguage("lt");
		}else if(lang.equalsIgnoreCase(context.getString(R.string.language_norwegian))){
            changeConfigLanguage("no");
		}else if(lang.equalsIgnoreCase(context.getString(R.string.language_swedish))){
            changeConfigLanguage("sv");
		}
    }

	public void changeConfigLanguage(String localId) {
		Locale mLocale = new Locale(localId);
		Locale.setDefault(mLocale);
		Configuration config = context.getResources()
				.getConfiguration();
		// The resource configuration is only rewritten when its locale differs, but the default
		// Locale and the saved preference are set on every call.
		if (!config.locale.equals(mLocale)) {
			config.locale = mLocale;
			getContext().getResources()
					.updateConfiguration(config, null);
		}
		SharedPreferences.Editor editor=pref.edit();
		editor.putString("language", localId);
		// commit writes synchronously, so the saved code is in place by the time this method
		// returns.
		editor.commit();
	}
	
	/**
	 * Re-reads the title strings from resources so they appear in the newly applied locale. It
	 * then replaces the adapter with one built from lang and attaches the same row click handling
	 * that config uses.
	 */
	public void updateLang(String lang){
		langString = lang ;
		ListView mListLang=(ListView) mainView.findViewById(R.id.list_lang);
		Typeface type2 = Typeface.createFromAsset(context.getAssets(),"fonts/LindeDaxMedOT.otf");
		TextView tvTitle = (TextView) mainView.findViewById(R.id.tv_title);
		tvTitle.setTypeface(type2);
		tvTitle.setText(R.string.settings);
		
		TextView langChoised = (TextView) mainView.findViewById(R.id.title_language);
		langChoised.setTypeface(type2);
		langChoised.setText(R.string.language);
		adapter=new LanguageAdapter(context, langString);
		mListLang.setAdapter(adapter);
		mListLang.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				checkImage =(ImageView) view.findViewById(R.id.check_lang);
				txtLang =(TextView) view.findViewById(R.id.txt_language_item);
				showDialogConfirm();
			}
		});
	}

}
