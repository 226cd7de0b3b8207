/*
 * Shows contact details for a chosen country. A cyclic wheel of countries drives updateLanguage,
 * which turns the wheel index into a country code in aboutInfo. changeInfoAbout then refills the
 * static labels from contact.xml through getDataLocal. initView inflates the layout, reads the
 * stored country, and wires up the wheel and fonts. It runs again on resume after a pause, because
 * BaseActivity.onPause sets isPause. The email and web labels are clickable and pass their text to
 * a mail app or a browser.
 */
package org.renvavan.materialgas;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.adapter.CountryAdapter;
import org.xmlpull.v1.XmlPullParser;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Country code whose contact rows are shown. It is set from the stored preference in initView
     * and changeInfo, and from the wheel in updateLanguage.
     */
    static String aboutInfo = null;
    public static String curentCountry = null;
    public static String langString = null;
    /**
     * Static labels shared by every instance. initView reassigns them each time it inflates the
     * layout, so changeInfoAbout must not run before initView.
     */
    static TextView info_address1 = null;
    static TextView info_address2 = null;
    static TextView info_address3 = null;
    static TextView info_email = null;
    static TextView info_phone = null;
    static TextView info_title = null;
    static TextView info_title2 = null;
    static TextView info_web = null;
    CountryAdapter adapter;
    WheelView wheelCountry;
    /**
     * Last wheel index reported by the change listener.
     */
    int newValue = 0;
    /**
     * Filled by getDataLocal, which only appends; changeInfoAbout clears them before each read.
     */
    ArrayList<String> aboutRow1 = new ArrayList<>();
    ArrayList<String> aboutRow2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back brings MainActivity back above cleared activities and finishes this one. The event
        // still goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.isPause) {
            initView();
            this.isPause = false;
        }
    }

    /**
     * Refills both rows for the given code. The labels are written only when both rows got items;
     * otherwise they keep their previous text. Each row is read by position: row1 gives the title,
     * two address lines and the phone; row2 gives the second title, the address, the email and the
     * web address.
     */
    public void changeInfoAbout(String loString) {
        Log.d("ABOUT", loString + "");
        if (this.aboutRow1 != null) {
            this.aboutRow1.clear();
        }
        if (this.aboutRow2 != null) {
            this.aboutRow2.clear();
        }
        getDataLocal(loString);
        if (this.aboutRow1.size() > 0 && this.aboutRow2.size() > 0) {
            info_title.setText(this.aboutRow1.get(0));
            info_address1.setText(this.aboutRow1.get(1));
            info_address2.setText(this.aboutRow1.get(2));
            info_phone.setText(this.aboutRow1.get(3));
            info_title2.setText(this.aboutRow2.get(0));
            info_address3.setText(this.aboutRow2.get(1));
            SpannableString email = new SpannableString(this.aboutRow2.get(2));
            // Email and web are underlined over their full length to look like links. onClick
            // reads the plain text back from the label.
            email.setSpan(new UnderlineSpan(), 0, email.length(), 0);
            info_email.setText(email);
            SpannableString web = new SpannableString(this.aboutRow2.get(3));
            web.setSpan(new UnderlineSpan(), 0, web.length(), 0);
            info_web.setText(web);
        }
    }

    public void initView() {
        setContentView(R.layout.about);
        this.adapter = new CountryAdapter(this);
        this.pref = getSharedPreferences("config_language", MODE_PRIVATE);
        // The country is stored under "country" in config_language, with "da" as the default when
        // nothing is stored.
        aboutInfo = this.pref.getString("country", "da");
        Log.d("ABOUT:def", aboutInfo + "");
        this.wheelCountry = (WheelView) findViewById(R.id.wheelCountry);
        this.wheelCountry.setVisibleItems(4);
        this.wheelCountry.setViewAdapter(this.adapter);
        // Cyclic, so scrolling past the last country wraps around to index 0.
        this.wheelCountry.setCyclic(true);
        this.wheelCountry.setInterpolator(new AnticipateOvershootInterpolator());
        this.wheelCountry.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                AboutActivity.this.newValue = newValue;
                // A new adapter is built with the selected index. The code is updated before the
                // info reload, because changeInfoAbout reads the aboutInfo that updateLanguage has
                // just set. For example, index 6 gives "sv" and loads the Swedish contact rows.
                AboutActivity.this.adapter = new CountryAdapter(AboutActivity.this, newValue);
                AboutActivity.this.wheelCountry.setViewAdapter(AboutActivity.this.adapter);
                AboutActivity.this.updateLanguage(newValue);
                AboutActivity.this.changeInfoAbout(AboutActivity.aboutInfo);
            }
        });
        // The medium face is used for the prompt and both titles; the regular face for the
        // address, phone, email and web lines.
        Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/LindeDaxMedOT.otf");
        Typeface type3 = Typeface.createFromAsset(getAssets(), "fonts/LindeDaxRegOT.otf");
        TextView textSelect = (TextView) findViewById(R.id.text_select_country);
        textSelect.setText(R.string.select_country);
        textSelect.setTypeface(type2);
        info_title = (TextView) findViewById(R.id.info_title);
        info_title.setTypeface(type2);
        info_address1 = (TextView) findViewById(R.id.info_address1);
        info_address1.setTypeface(type3);
        info_address2 = (TextView) findViewById(R.id.info_address2);
        info_address2.setTypeface(type3);
        info_phone = (TextView) findViewById(R.id.info_phone);
        info_phone.setTypeface(type3);
        info_title2 = (TextView) findViewById(R.id.info_title2);
        info_title2.setTypeface(type2);
        info_address3 = (TextView) findViewById(R.id.info_address3);
        info_address3.setTypeface(type3);
        info_email = (TextView) findViewById(R.id.info_email);
        info_email.setOnClickListener(this);
        info_email.setTypeface(type3);
        info_web = (TextView) findViewById(R.id.info_web);
        info_web.setOnClickListener(this);
        info_web.setTypeface(type3);
        // Loads with curentCountry, not with the aboutInfo just read. equalsIgnoreCase returns
        // false for null, so while curentCountry is null no country in contact.xml matches and the
        // labels keep their layout text.
        changeInfoAbout(curentCountry);
    }

    /**
     * The indices must follow the wheel's country order: 0 is "da" through 7 is "en". Any other
     * index leaves aboutInfo unchanged.
     */
    public void updateLanguage(int value) {
        switch (value) {
            case 0:
                aboutInfo = "da";
                return;
            case 1:
                aboutInfo = "et";
                return;
            case 2:
                aboutInfo = "fi";
                return;
            case 3:
                aboutInfo = "lv";
                return;
            case 4:
                aboutInfo = "lt";
                return;
            case 5:
                aboutInfo = "no";
                return;
            case 6:
                aboutInfo = "sv";
                return;
            case 7:
                aboutInfo = "en";
                return;
            default:
                return;
        }
    }

    // Reads the contact rows of the given country from contact.xml
    public void getDataLocal(String countryName) {
        // These hold the most recent country and row attribute, so each item belongs to the
        // country and row tags seen last before it.
        String resultCountry = "";
        String resultRow = "";
        XmlPullParser parser = Xml.newPullParser();
        AssetManager assets = getAssets();
        try {
            InputStream fIn = assets.open("contact.xml");
            InputStreamReader isr = new InputStreamReader(fIn);
            parser.setInput(isr);
            // Only the first attribute of a country or row tag is read.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equalsIgnoreCase("country")) {
                            resultCountry = parser.getAttributeValue(0);
                            break;
                        }
                        if (name.equalsIgnoreCase("row")) {
                            resultRow = parser.getAttributeValue(0);
                            break;
                        }
                        if (name.equalsIgnoreCase("item")) {
                            // nextText reads the item's text and moves the parser to its end tag.
                            // Items are kept only for the requested country, compared ignoring
                            // case, and only under rows named row1 or row2.
                            String tempvalue = parser.nextText();
                            if (resultCountry.equalsIgnoreCase(countryName)) {
                                if (resultRow.equalsIgnoreCase("row1")) {
                                    this.aboutRow1.add(tempvalue);
                                }
                                if (resultRow.equalsIgnoreCase("row2")) {
                                    this.aboutRow2.add(tempvalue);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        parser.getName();
                        break;
                }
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

    @Override
    public void changeInfo() {
        this.pref = getSharedPreferences("config_language", MODE_PRIVATE);
        aboutInfo = this.pref.getString("country", "da");
        changeInfoAbout(aboutInfo);
        super.changeInfo();
    }

    public void checkLanguageCurent(String lang) {
        // Compares case-insensitively against the localized country names, and the first match
        // wins. The Iceland name maps to "en". A name that matches nothing leaves langString
        // unchanged.
        if (lang.equalsIgnoreCase(getString(R.string.country_danish))) {
            langString = "da";
            return;
        }
        if (lang.equalsIgnoreCase(getString(R.string.country_iceland))) {
            langString = "en";
            return;
        }
        if (lang.equalsIgnoreCase(getString(R.string.country_estonia))) {
            langString = "et";
            return;
        }
        if (lang.equalsIgnoreCase(getString(R.string.country_finnish))) {
            langString = "fi";
            return;
        }
        if (lang.equalsIgnoreCase(getString(R.string.country_latvia))) {
            langString = "lv";
            return;
        }
        if (lang.equalsIgnoreCase(getString(R.string.country_lithuania))) {
            langString = "lt";
            return;
        }
        if (lang.equalsIgnoreCase(getString(R.string.country_norwegian))) {
            langString = "no";
        } else if (lang.equalsIgnoreCase(getString(R.string.country_swedish))) {
            langString = "sv";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_email:
                try {
                    // The message/rfc822 type limits the chooser to apps that handle mail. The
                    // shown address is the only recipient, and the chooser title is empty.
                    Intent intentEmail = new Intent(Intent.ACTION_SEND);
                    intentEmail.setType("message/rfc822");
                    String[] recipients = {info_email.getText().toString()};
                    intentEmail.putExtra(Intent.EXTRA_EMAIL, recipients);
                    startActivity(Intent.createChooser(intentEmail, ""));
                    return;
                } catch (ActivityNotFoundException e) {
                    // ActivityNotFoundException means no app can take the intent, so a toast is
                    // shown. Other exceptions are only logged.
                    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            case R.id.info_web:
                try {
                    String url = info_web.getText().toString();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    Intent intentWeb = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                    startActivity(intentWeb);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "There are no browser installed.", Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
