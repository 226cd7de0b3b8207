/*
 * Tests the main screen's wheel under Robolectric. Tapping a quarter must show that quarter's
 * image and start its screen, and drags must rotate the wheel so that later taps meet a different
 * quarter. The language decides what the lower right quarter opens and whether the contact button
 * shows. Back must ask before finishing. Started screens are read from the next started intent and
 * reduced to a short class name plus any open_tab extra.
 */
package org.renvavan.materialgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.gasguide.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private Activity main;
	private ImageView wheel;

	private void openMainScreen(String language) {
		// The language is written before the activity starts, so the screen is built in that
		// language.
		App.prefs().edit().putString("language", language).commit();
		main = App.start(new Intent(App.context(), MainActivity.class));
		wheel = (ImageView) main.findViewById(R.id.ivWheel);
	}

	/**
	 * Taps the wheel at a point given as a share of its size and lets it turn.
	 */
	private Intent tapWheel(float x, float y) {
		// A drag with no movement is a tap; 500 ms of idling lets the wheel's turn finish before
		// the started intent is read.
		App.drag(wheel, wheel.getWidth() * x, wheel.getHeight() * y, 0, 0, 0);
		App.idleFor(500);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		String name = intent.getComponent().getShortClassName();
		// For example "org.renvavan.materialgas.TabHostActivity:about"; screens without the extra
		// keep only the class name.
		return intent.hasExtra("open_tab") ? name + ":" + intent.getStringExtra("open_tab") : name;
	}

	@Test
	public void aTapOnEachQuarterShowsItsImageAndOpensItsScreen() {
		// Points in order: upper right, lower right, lower left, upper left, as shares of the
		// wheel's width and height.
		float[][] quarters = { { 0.75f, 0.25f }, { 0.75f, 0.75f }, { 0.25f, 0.75f }, { 0.25f, 0.25f } };
		String[] screens = { "org.renvavan.materialgas.TabHostActivity:material_lookup",
				"org.renvavan.materialgas.TabHostActivity:about", "org.renvavan.materialgas.DealerActivity",
				"org.renvavan.materialgas.TabHostActivity:gas_lookup" };
		int[] images = { R.drawable.wheel_material, R.drawable.wheel_about, R.drawable.wheel_setting,
				R.drawable.wheel_lookup };
		// A fresh main screen each round, so no earlier turn or finish carries into the next tap.
		for (int i = 0; i < 4; i++) {
			openMainScreen("en");
			assertEquals(screens[i], screen(tapWheel(quarters[i][0], quarters[i][1])));
			assertEquals(images[i], shadowOf(wheel.getDrawable()).getCreatedFromResId());
			// only the about screen takes the main screen's place
			assertEquals(i == 1, main.isFinishing());
		}
	}

	@Test
	public void inDanishTheAboutQuarterOrdersAndTheContactButtonShowsAbout() {
		openMainScreen("da");
		// In Danish the lower right quarter starts OrderActivity instead, and the main screen
		// stays open.
		assertEquals("org.renvavan.materialgas.OrderActivity", screen(tapWheel(0.75f, 0.75f)));
		assertFalse(main.isFinishing());

		App.tap(main.findViewById(R.id.btn_contact));
		assertEquals("org.renvavan.materialgas.TabHostActivity:about",
				screen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
	}

	@Test
	public void theContactButtonIsDanishOnlyAndSettingsOpensSettings() {
		openMainScreen("en");
		assertEquals(View.GONE, main.findViewById(R.id.btn_contact).getVisibility());
		App.tap(main.findViewById(R.id.btn_setting));
		assertEquals("org.renvavan.materialgas.SettingsActivity",
				screen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
	}

	@Test
	public void aDragTurnsTheWheelSoTheTapMeetsAnotherQuarter() {
		openMainScreen("en");
		// a quarter turn clockwise, from just below the right edge to just right of the bottom
		App.drag(wheel, wheel.getWidth() * 0.98f, wheel.getHeight() * 0.55f, -wheel.getWidth() * 0.43f,
				wheel.getHeight() * 0.43f, 6);
		App.idleFor(500);
		// the upper right now holds what was the upper left: gas lookup
		assertEquals("org.renvavan.materialgas.TabHostActivity:gas_lookup", screen(tapWheel(0.75f, 0.25f)));
	}

	@Test
	public void aSecondDragTurnsTheWheelFromWhereItsFingerWentDown() {
		openMainScreen("en");
		// two quarter turns clockwise: right to bottom, then left to top
		App.drag(wheel, wheel.getWidth() * 0.98f, wheel.getHeight() * 0.55f, -wheel.getWidth() * 0.43f,
				wheel.getHeight() * 0.43f, 6);
		App.idleFor(500);
		// Starting on the far side checks that the angle of this drag is measured from its own
		// touch point.
		App.drag(wheel, wheel.getWidth() * 0.02f, wheel.getHeight() * 0.45f, wheel.getWidth() * 0.43f,
				-wheel.getHeight() * 0.43f, 6);
		App.idleFor(500);
		// the upper right now holds what was the lower left: the dealers
		assertEquals("org.renvavan.materialgas.DealerActivity", screen(tapWheel(0.75f, 0.25f)));
	}

	@Test
	public void backAsksToExitAndOkCloses() {
		openMainScreen("en");
		// Back must show the confirm dialog and must not finish the screen by itself.
		App.back(main);
		assertEquals(main.getString(R.string.exit_app_confirm),
				shadowOf(App.dialog()).getMessage().toString());
		assertFalse(main.isFinishing());
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
