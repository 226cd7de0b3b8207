/*
 * Shows a settings screen that swaps between four panels inside one activity: a home menu, a
 * language list, the stored contact details and a new-customer message form. mScreenId records
 * which panel is showing. Each goto method hides the home view, shows its own panel and sets the
 * title, and gotoSetting undoes whichever panel mScreenId names before returning to home. Contact
 * details move between the form fields and the shared preferences pref: they are loaded in
 * onCreate and saved when the contact panel is left by back or home. The message form is posted on
 * a background thread, and its result dialog is passed back to the UI thread through handler.
 */
package org.renvavan.materialgas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.adapter.LanguageAdapter;
import org.renvavan.materialgas.utils.Constants;
import org.renvavan.materialgas.utils.HttpHelper;
import org.renvavan.materialgas.views.AGATextView;

public class SettingsActivity extends BaseActivity implements OnClickListener,Constants{

	/**
	 * Stored contact-detail fields, filled by loadContactData and written back by saveContactData.
	 */
	private TextView mTitleView, mCNumView, mPoNumView, mEmailView,
			mPhoneView, mAltView, mZipView, mCityView;
	private Spinner mCountryView;

	private Button sendButton;
	private ImageView homeButton, checkImage;

	/**
	 * New-customer form fields, read by the send thread; txtLang is the label of the tapped
	 * language row, captured before the confirm dialog opens.
	 */
	private TextView mCustName, mCustEmailView, mCustPhoneView, mCustMessage,txtLang;

	private View vSettings;
	private View layoutInfo;
	private View layoutNew;

	private LanguageAdapter adapter;

	private ListView lvLanguage;
	
	private TextView mSelectedLangView;
	/**
	 * Display name of the current language, set by checkLanguageCurent or taken from the row
	 * picked in the language list.
	 */
	private String langString;
	/**
	 * Holds one of the ID_ constants; it decides what gotoSetting undoes and whether back leaves
	 * the activity.
	 */
	private int mScreenId;

	Context context;

	/**
	 * Created on the UI thread along with the activity, so runnables posted from the send thread
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();

	private static final int ID_HOME = 0, ID_LANG = 1, ID_CONTACT = 2,
			ID_NEW = 3;

	private ArrayAdapter<String> mAdapter;
	/**
	 * Country names in spinner order; the index saved as countryNumb points into this list, so
	 * reordering the adds in onCreate would make saved positions select other countries.
	 */
	ArrayList<String> arr = new ArrayList<String>();

	String cancelText;
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only requested on a fresh start. showDialogConfirm calls onCreate again with a non-null
        // empty Bundle, which skips this, because a window feature cannot be requested once
        // content has been set.
        if (null == savedInstanceState)
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings);
         context = SettingsActivity.this;
        
        try{
			cancelText = SettingsActivity.this.getString(R.string.cn);	
		}catch(Exception ex){ex.printStackTrace();}
        
        // Cleared first because onCreate can run again on the same instance, which would otherwise
        // append a second set of countries.
        arr.clear();
        arr.add(0, getString(R.string.country_danish));
        arr.add(1, getString(R.string.country_estonia));
        arr.add(2, getString(R.string.country_finnish));
        arr.add(3, getString(R.string.country_latvia));
        arr.add(4, getString(R.string.country_lithuania));
        arr.add(5, getString(R.string.country_norwegian));
        arr.add(6, getString(R.string.country_swedish));	
        arr.add(7, getString(R.string.country_iceland));
        
        mScreenId = ID_HOME;

        vSettings = findViewById(R.id.view_settings);
        layoutInfo = findViewById(R.id.layout_info);
        layoutNew = findViewById(R.id.layout_new);

        // An empty default means both the new-customer and info entries stay hidden unless the
        // stored language is exactly "da".
        String lang=pref.getString("language", "");
        findViewById(R.id.view_new).setVisibility(lang.equals("da")?View.VISIBLE:View.GONE);
        findViewById(R.id.view_info).setVisibility(lang.equals("da")?View.VISIBLE:View.GONE);

        lvLanguage = (ListView) findViewById(R.id.lv_lang);

        homeButton = (ImageView) findViewById(R.id.btn_home);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        mTitleView = (TextView) findViewById(R.id.txt_title);
        mSelectedLangView = (AGATextView) findViewById(R.id.txt_language);
        // If the stored code matches none of the eight codes, langString keeps its previous value.
        checkLanguageCurent();
        mSelectedLangView.setText(langString);
        mSelectedLangView.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View v){
        		gotoListLang(langString);
        	}
        });
        
        findViewById(R.id.txt_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOrderInfo();
            }
        });

        initFields();
        loadContactData();

        mAdapter = new ArrayAdapter<String>(SettingsActivity.this,
                R.layout.spinner_item, arr);
        mAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // This selection is made before the adapter is attached; the posted runnable repeats it
        // after setAdapter below has run. Example: countryNumb "3" selects the fourth entry, the
        // Latvian country name. A non-numeric stored value makes parseInt throw
        // NumberFormatException.
        mCountryView.setSelection(Integer.parseInt(pref.getString("countryNumb", "0")));
        mCountryView.post(new Runnable() {
            @Override
            public void run() {
                mCountryView.setSelection(Integer.parseInt(pref.getString("countryNumb", "0")));
            }
        });
        mCountryView.setAdapter(mAdapter);

        findViewById(R.id.txt_new).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNewCustomer();
            }
        });

		// A caller that sets the boolean extra contactDetails opens straight on the contact panel;
		// otherwise the home panel shows.
		if (getIntent().getBooleanExtra("contactDetails", false))
			gotoOrderInfo();
		else
			gotoSetting();
	}
	
	/**
	 * Builds a fresh LanguageAdapter from the current name each time the list opens. Tapping a row
	 * only captures its check image and label; the language change is applied from the confirm
	 * dialog.
	 */
	private void gotoListLang(String lang){
		mScreenId = ID_LANG;
		vSettings.setVisibility(View.GONE);
		lvLanguage.setVisibility(View.VISIBLE);

		mTitleView.setText(getString(R.string.choose_language));
		adapter = new LanguageAdapter(SettingsActivity.this, langString);
		lvLanguage.setAdapter(adapter);
		lvLanguage.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				
				 checkImage = (ImageView) v.findViewById(R.id.check_lang);
				 txtLang = (TextView) v.findViewById(R.id.txt_language_item);
				 showDialogConfirm();
			}
		});
	}
	/**
	 * Reattaches the adapter and re-posts the saved selection, so the spinner shows the stored
	 * country each time this panel opens.
	 */
	private void gotoOrderInfo() {
		
		mScreenId = ID_CONTACT;
		vSettings.setVisibility(View.GONE);
		mCountryView.post(new Runnable() {
            @Override
            public void run() {
                mCountryView.setSelection(Integer.parseInt(pref.getString("countryNumb", "0")));
            }
        });
        mCountryView.setAdapter(mAdapter);
		layoutInfo.setVisibility(View.VISIBLE);

		mTitleView.setText(getString(R.string.contact_details));
	}

	private void gotoNewCustomer() {
		mScreenId = ID_NEW;
		vSettings.setVisibility(View.GONE);
		layoutNew.setVisibility(View.VISIBLE);

		mTitleView.setText(getString(R.string.new_customer));
	}

	/**
	 * On the language panel it refreshes the shown language name, and on the contact panel it
	 * saves the fields before hiding them. With ID_HOME no case matches, so only the home view and
	 * title are reset.
	 */
	public void gotoSetting() {
		switch (mScreenId) {
		case ID_LANG:
			lvLanguage.setVisibility(View.GONE);
			checkLanguageCurent();
			mSelectedLangView.setText(langString);
			break;
		case ID_CONTACT:
			saveContactData();
			layoutInfo.setVisibility(View.GONE);
			break;
		case ID_NEW:
			layoutNew.setVisibility(View.GONE);
			break;
		}
		vSettings.setVisibility(View.VISIBLE);

		mTitleView.setText(getString(R.string.settings));
		mScreenId = ID_HOME;
	}

	/**
	 * Once false is passed in, false comes back unchanged, so chaining calls gives true only if
	 * every field has non-whitespace text. Example: name "a", email " ", phone "1" gives true,
	 * then false, then false.
	 */
	public boolean ifEmptyField(TextView textView, boolean isSetData) {
		if (isSetData) {
			if (textView.getText().toString().trim().length() == 0)
				isSetData = false;
			else
				isSetData = true;
		}
		return isSetData;
	}
	
	/**
	 * Maps the stored language code to its display name, ignoring case; the "en" default applies
	 * only when no language key is stored.
	 */
	public void checkLanguageCurent() {
		String lang = pref.getString("language", "en");
		
		if (lang.equalsIgnoreCase("da")) {
			langString = getString(R.string.language_danish);
		}else if (lang.equalsIgnoreCase("en")) {
			langString = getString(R.string.language_english);
		}else if (lang.equalsIgnoreCase("et")) {
			langString = getString(R.string.language_estonia);
		}else if (lang.equalsIgnoreCase("fi")) {
			langString = getString(R.string.language_finnish);
		}else if (lang.equalsIgnoreCase("lv")) {
			langString = getString(R.string.language_latvia);
		}else if (lang.equalsIgnoreCase("lt")) {
			langString = getString(R.string.language_lithuania);
		}else if (lang.equalsIgnoreCase("no")) {
			langString = getString(R.string.language_norwegian);
		}else if (lang.equalsIgnoreCase("sv")) {
			langString = getString(R.string.language_swedish);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The thread is built here but started only when the fields are filled and a network
			// is present.
			final Thread thread = new Thread() {
				@Override
				public void run() {
					// The body is email, telephone and message lines in the form key='value',
					// joined by newlines, with the values inserted exactly as typed.
					StringBuffer str = new StringBuffer(100);
					str.append("email='").append(
							mCustEmailView.getText().toString()).append('\'');
					str.append("\ntelephone='").append(
							mCustPhoneView.getText().toString()).append('\'');
					str.append("\nmessage='").append(
							mCustMessage.getText().toString()).append('\'');
					HashMap<String, String> parameters = new HashMap<String, String>();
					// The customer name field is sent as the subject.
					parameters.put("subject", mCustName.getText().toString());
					parameters.put("body", str.toString());
					// The region is the default locale's country in lower case, or "dk" when the
					// locale has no country; a locale with country SE sends "se".
					if (Locale.getDefault().getCountry().toLowerCase().length() == 0) {
						parameters.put("region", "dk");
					}else{
						parameters.put("region", Locale.getDefault().getCountry().toLowerCase());
					}

					// Runs off the UI thread because it does network I/O; a null result shows no
					// dialog at all.
					String data = HttpHelper.postData("https://api.example/api/messages/without-dealer",
							parameters);
					if (data != null) {
						// The dialog has to be built on the UI thread, so it is posted through
						// handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);

								TextView myMsg = new TextView(context);
								myMsg.setText(context.getString(R.string.msg_send));
								myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
								myMsg.setTextSize(20);
								int _padding = 10;
								myMsg.setPadding(_padding, _padding, _padding,
										_padding);

								builder.setView(myMsg);
								builder.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								// the screen may have closed while the message was on its way
								if (!isFinishing()) {
									builder.show();
								}
							}
						});
					}
				}
			};
			// Name, email and phone must all be non-blank; the message may be empty.
			boolean isSetData = true;
			isSetData = ifEmptyField(mCustName, isSetData);
			isSetData = ifEmptyField(mCustEmailView, isSetData);
			isSetData = ifEmptyField(mCustPhoneView, isSetData);

			// The network check comes before the field check, so without a network the
			// no-connection warning shows even when fields are blank.
			if (isValid("https://api.example/api/messages/without-dealer")) {
				if (isSetData) {
					thread.start();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.warning));
					builder.setMessage(getString(R.string.alert_msg_if_empti_field));
					builder.setCancelable(true);
					builder.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.warning));
				builder.setMessage(context.getString(R.string.no_connect));
				builder.setCancelable(true);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.show();
			}

			break;
		case R.id.btn_home:
			// The contact panel is saved here because finishing the activity skips gotoSetting.
			Log.e("MSCREENID", ""+mScreenId);
			if (mScreenId == ID_CONTACT) {
                saveContactData();
            }
			// CLEAR_TOP brings back a MainActivity already in the task and closes the activities
			// above it, instead of stacking a new copy.
			Intent intent = new Intent(getBaseContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Returns true whenever getActiveNetworkInfo reports a network, without checking whether that
	 * network is connected.
	 */
	private boolean isValid(String link) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (null == ni)
			return false;
		return true;
	}

	@Override
	public void onBackPressed() {

		// Back on any sub-panel returns to home through gotoSetting, which saves contact data;
		// back on the home panel goes to the main screen.
		if (mScreenId == ID_HOME) {
			Intent intent = new Intent(getBaseContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else
			gotoSetting();
	}

	/**
	 * On OK, it shows the row's check mark, adopts the tapped label as langString and passes it to
	 * changeLanguage; cancel only closes the dialog.
	 */
	public void showDialogConfirm() {

		AlertDialog.Builder alertChooseApp = new AlertDialog.Builder(
				SettingsActivity.this);
		
		alertChooseApp.setTitle(getString(R.string.choose_language))
				.setMessage(getString(R.string.choose_language_confirm))
				
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								checkImage.setVisibility(View.VISIBLE);
								langString = txtLang.getText().toString();
								changeLanguage(langString);
								// rebuild the screen in the chosen language
								Bundle vSavedInstanceState = new Bundle(1);
								// Calling onCreate directly runs setContentView again, so every
								// view field is looked up anew and mScreenId returns to ID_HOME.
								onCreate(vSavedInstanceState);
							}
						})
				.setNegativeButton(cancelText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Reverse of checkLanguageCurent: it compares the display name with the same string resources,
	 * as resolved in the current locale, to find the code; a name matching none of them changes
	 * nothing.
	 */
	public void changeLanguage(String lang) {

		if (lang.equalsIgnoreCase(getString(R.string.language_danish))) {
			changeConfigLanguage("da");
		} else if (lang.equalsIgnoreCase(getString(R.string.language_english))) {
			changeConfigLanguage("en");
		} else if (lang.equalsIgnoreCase(getString(R.string.language_estonia))) {
			changeConfigLanguage("et");
		} else if (lang.equalsIgnoreCase(getString(R.string.language_finnish))) {
			changeConfigLanguage("fi");
		} else if (lang.equalsIgnoreCase(getString(R.string.language_latvia))) {
			changeConfigLanguage("lv");
		} else if (lang.equalsIgnoreCase(getString(R.string.language_lithuania))) {
			changeConfigLanguage("lt");
		} else if (lang.equalsIgnoreCase(getString(R.string.language_norwegian))) {
			changeConfigLanguage("no");
		} else if (lang.equalsIgnoreCase(getString(R.string.language_swedish))) {
			changeConfigLanguage("sv");
		}
	}

	private void initFields() {
		mCNumView = (TextView) findViewById(R.id.edit_cnum);
		mPoNumView = (TextView) findViewById(R.id.edit_po_num);
		mEmailView = (TextView) findViewById(R.id.edit_email);
		mPhoneView = (TextView) findViewById(R.id.edit_phone);
		// Country spinner; its selected position indexes arr.
		mCountryView = (Spinner) findViewById(R.id.edit_country);
		mAltView = (TextView) findViewById(R.id.edit_alt_addr);
		mZipView = (TextView) findViewById(R.id.edit_zip);
		mCityView = (TextView) findViewById(R.id.edit_city);

		mCustName = (TextView) findViewById(R.id.edit_cname);
		mCustEmailView = (TextView) findViewById(R.id.edit_email2);
		mCustPhoneView = (TextView) findViewById(R.id.edit_phone2);
		mCustMessage = (TextView) findViewById(R.id.edit_msg);
	}

	private void loadContactData() {
		mCNumView.setText(pref.getString("customer_number", ""));
		mPoNumView.setText(pref.getString("order_reference", ""));
		mEmailView.setText(pref.getString("email", ""));
		mPhoneView.setText(pref.getString("phone", ""));

		// Posted so the selection is applied after onCreate attaches the adapter.
		mCountryView.post(new Runnable() {
            @Override
            public void run() {
                mCountryView.setSelection(Integer.parseInt(pref.getString("countryNumb", "0")));
            }
        });

		mAltView.setText(pref.getString("alternative_address", ""));
		mZipView.setText(pref.getString("zip_code", ""));
		mCityView.setText(pref.getString("city", ""));
	}

	private void saveContactData() {
		saveString("customer_number", mCNumView.getText().toString());
		saveString("order_reference", mPoNumView.getText().toString());
		saveString("email", mEmailView.getText().toString());
		saveString("phone", mPhoneView.getText().toString());
		// Stores both the country name and its index; with no selection the position is -1, and
		// arr.get throws IndexOutOfBoundsException.
		saveString("country" , arr.get(mCountryView.getSelectedItemPosition()));
		saveString("countryNumb" , String.valueOf(mCountryView.getSelectedItemPosition()));
		saveString("alternative_address", mAltView.getText().toString());
		saveString("zip_code", mZipView.getText().toString());
		saveString("city", mCityView.getText().toString());
	}

	/**
	 * Each call commits synchronously, so saveContactData performs nine separate commits.
	 */
	private void saveString(String key, String data) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, data);
		editor.commit();
	}

}
