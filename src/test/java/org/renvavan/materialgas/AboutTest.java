/*
 * Checks the About tab under Robolectric: it opens the tab in English, turns the country wheel by
 * whole rows with drags, and reads the contact texts each country shows. It then taps the mail and
 * web lines and checks the intents the app starts.
 */
package org.renvavan.materialgas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.gasguide.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	private Activity about;

	private String text(int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	/** Drags the country wheel by whole rows, up for positive counts. */
	private void turn(int rows) {
		View wheel = about.findViewById(R.id.wheelCountry);
		// Four rows fill the wheel's height; with a height of 400, a turn of 1 drags 100 up plus 2
		// more, so the wheel passes the row's edge.
		float row = wheel.getHeight() / 4f;
		App.drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0, -rows * row - Math.signum(rows) * 2, 4);
	}

	/**
	 * Takes the oldest intent the app has started and not yet handed out, so each call sees the
	 * next one.
	 */
	private static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void theCountryWheelShowsEachCountrysContactsAndTheirLinksOpen() {
		App.newProcess();
		about = LookupTest.openTab("en", "about").getLocalActivityManager().getCurrentActivity();
		assertEquals("Kundeservice", text(R.id.info_title));

		turn(1);
		assertEquals("Klienditeenindus", text(R.id.info_title));
		assertEquals("10416 Tallinn", text(R.id.info_address2));
		assertEquals("Müük", text(R.id.info_title2));

		// two rows down from Estonia turns past Denmark to the last country
		turn(-2);
		assertEquals("Customer service", text(R.id.info_title));
		assertEquals("service.is@gasguide.example", text(R.id.info_email));

		App.tap(about.findViewById(R.id.info_email));
		// The mail line starts a chooser; the send intent itself is carried in the chooser's
		// EXTRA_INTENT.
		Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "service.is@gasguide.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		App.tap(about.findViewById(R.id.info_web));
		Intent web = nextIntent();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.gasguide.example/is", web.getDataString());
	}
}
