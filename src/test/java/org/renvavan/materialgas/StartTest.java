package org.renvavan.materialgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.gasguide.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	@Config(qualifiers = "da-rDK")
	public void firstRunOnADanishDeviceStoresDanishAndOpensTheMainScreen() {
		Activity splash = App.launch();
		assertTrue(splash instanceof SplashActivity);
		App.idleFor(5000);
		Activity main = App.next();

		assertTrue(main instanceof MainActivity);
		assertTrue(splash.isFinishing());
		assertEquals("da", App.prefs().getString("language", null));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void aDeviceLanguageTheAppLacksStoresEnglish() {
		App.launch();
		assertEquals("en", App.prefs().getString("language", null));
	}

	@Test
	public void aLaterRunRestoresTheStoredLanguage() {
		App.prefs().edit().putBoolean("first_run", true).putString("language", "sv").commit();
		App.launch();
		App.idleFor(5000);
		Activity main = App.next();
		assertEquals("Inställningar", ((Button) main.findViewById(R.id.btn_setting)).getText().toString());
		assertEquals("sv", App.prefs().getString("language", null));
	}
}
