/*
 * Robolectric tests of the splash start-up, which decides and stores the language (the device's
 * language, English when the app lacks it, or a stored choice) and then opens MainActivity once.
 * App.idleFor moves the clock so the splash's timed start runs.
 */
package org.renvavan.materialgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.gasguide.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	@Config(qualifiers = "da-rDK")
	public void firstRunOnADanishDeviceStoresDanishAndOpensTheMainScreen() {
		Activity splash = App.launch();
		assertTrue(splash instanceof SplashActivity);
		// 5000 ms of idle time lets the splash's delayed start of MainActivity run.
		App.idleFor(5000);
		Activity main = App.next();

		assertTrue(main instanceof MainActivity);
		assertTrue(splash.isFinishing());
		assertEquals("da", App.prefs().getString("language", null));
	}

	@Test
	public void turningThePhoneOnTheSplashOpensTheMainScreenOnce() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		App.idleFor(1000);
		// Recreating the splash after 1000 ms acts like a rotation, and the two checks below must
		// find exactly one start of MainActivity.
		splash.recreate();
		App.idleFor(5000);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertTrue(app.getNextStartedActivity().getComponent().getClassName().endsWith(".MainActivity"));
		assertNull(app.getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void aDeviceLanguageTheAppLacksStoresEnglish() {
		App.launch();
		assertEquals("en", App.prefs().getString("language", null));
	}

	@Test
	public void aLaterRunRestoresTheStoredLanguage() {
		// A Swedish choice is stored in advance, and the Swedish label on the settings button
		// proves that the stored language was applied, not the device's.
		App.prefs().edit().putBoolean("first_run", true).putString("language", "sv").commit();
		App.launch();
		App.idleFor(5000);
		Activity main = App.next();
		assertEquals("Inställningar", ((Button) main.findViewById(R.id.btn_setting)).getText().toString());
		assertEquals("sv", App.prefs().getString("language", null));
	}
}
