/*
 * Checks the ad frame on the main screen. The language stored before the screen starts picks the
 * ad page's country folder. The close button empties and hides the frame, and pausing then
 * resuming the screen shows the ad again.
 */
package org.renvavan.materialgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.gasguide.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private ActivityController<MainActivity> openMainScreen(String language) {
		// commit writes at once, so the screen built next reads this language.
		App.prefs().edit().putString("language", language).commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(App.context(), MainActivity.class)).setup();
		App.idle();
		return main;
	}

	private static String adPage(ViewGroup frame) {
		return shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void theAdFrameShowsTheCountryPageWithACloseButtonThatHidesIt() {
		ActivityController<MainActivity> main = openMainScreen("et");
		ViewGroup frame = (ViewGroup) main.get().findViewById(R.id.v_ad);
		assertTrue(frame.isShown());
		assertTrue(adPage(frame).endsWith("/ee/index.html"));

		// Child 1 is the close button; child 0, read by adPage, is the web view.
		App.tap((ImageView) frame.getChildAt(1));
		assertEquals(ViewGroup.GONE, frame.getVisibility());
		assertEquals(0, frame.getChildCount());

		main.pause();
		main.resume();
		App.idle();
		assertTrue(frame.isShown());
		assertTrue(adPage(frame).endsWith("/ee/index.html"));
		main.pause();
		assertEquals(ViewGroup.GONE, frame.getVisibility());
	}

	@Test
	public void eachLanguageShowsItsCountryFolder() {
		// Pairs of language and folder; for example, lt loads .../ggapp/li/index.html, and en
		// shares da's dk folder.
		String[][] folders = { { "en", "dk" }, { "da", "dk" }, { "sv", "se" }, { "lt", "li" }, { "fi", "fi" },
				{ "no", "no" } };
		for (String[] folder : folders) {
			ViewGroup frame = (ViewGroup) openMainScreen(folder[0]).get().findViewById(R.id.v_ad);
			// The language is the failure message, so a mismatch names the pair that broke.
			assertEquals(folder[0], "https://ads.adserver.example/ggapp/" + folder[1] + "/index.html", adPage(frame));
		}
	}
}
