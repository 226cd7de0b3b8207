/*
 * Shows a splash screen whose progress bar advances for 4.8 seconds, then opens the main screen,
 * after setting the app language. On first launch it uses the device language if it is one of
 * eight supported codes, and English otherwise; later launches reapply the stored code.
 * changeConfigLanguage both switches the resource locale and saves the code under "language".
 */
package org.renvavan.materialgas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ProgressBar;

import java.util.Locale;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.utils.Constants;

public class SplashActivity extends BaseActivity implements Constants{

	ProgressBar progressBar;
	int progress = 0;

	public boolean isFirstRun = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// first_run is written as true right away, so only the very first launch reads the device
		// language.
		isFirstRun = pref.getBoolean("first_run", false);

		if (!isFirstRun) {
            isFirstRun = true;
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("first_run", true);
            editor.commit();
            String langFirst = Locale.getDefault().getLanguage();
            Log.d("LANG FIRST", "" + langFirst);
            checkLanguageCurent(langFirst);
        } else {
            // The "dk" default is used only if no language has been stored.
            final String lang = pref.getString("language", "dk");
            Log.d("SplashActivity", "" + lang);
            changeConfigLanguage(lang);
        }

		setContentView(R.layout.splash);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		progressTimer.start();
	}

	/**
	 * A closed or turned splash screen opens no main screen; a turned one starts its own timer.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressTimer.cancel();
	}


	@Override
	public void changeConfigLanguage(String localId) {
		final Locale mLocale = new Locale(localId);
		Locale.setDefault(mLocale);
		Configuration config = getResources().getConfiguration();
		// A new configuration is pushed only when the locale actually differs.
		if (!config.locale.equals(mLocale)) {
			config.locale = mLocale;
			getResources().updateConfiguration(config, null);
		}

		final SharedPreferences.Editor editor = pref.edit();
        editor.putString("language", localId);
        editor.commit();
	}

	/**
	 * A supported code is passed on as given; any other code becomes "en". For example, "de" ends
	 * up as "en".
	 */
	public void checkLanguageCurent(String lang) {
		
		if (lang.equalsIgnoreCase("da")) {
			changeConfigLanguage(lang);
		}else if (lang.equalsIgnoreCase("en")) {
			changeConfigLanguage(lang);
		}else if (lang.equalsIgnoreCase("et")) {
			changeConfigLanguage(lang);
		}else if (lang.equalsIgnoreCase("fi")) {
			changeConfigLanguage(lang);
		}else if (lang.equalsIgnoreCase("lv")) {
			changeConfigLanguage(lang);
		}else if (lang.equalsIgnoreCase("lt")) {
			changeConfigLanguage(lang);
		}else if (lang.equalsIgnoreCase("no")) {
			changeConfigLanguage(lang);
		}else if (lang.equalsIgnoreCase("sv")) {
			changeConfigLanguage(lang);
		}else {
			changeConfigLanguage("en");
		}
	}
	
	/**
	 * Runs for 4800 ms with 300 ms ticks, about 16 in all, each raising progress by 7.
	 */
	CountDownTimer progressTimer = new CountDownTimer(4800, 300) {
		public void onTick(long millisUntilFinished) {

			progress = progress + 7;
			progressBar.setProgress(progress);
		}

		public void onFinish() {

			// Reached only if the timer was not cancelled in onDestroy.
			startActivity(new Intent(getBaseContext(), MainActivity.class));

			finish();
		}
	};

}
