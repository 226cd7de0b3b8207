/*
 * Robolectric tests of the settings screen, covering three flows: picking each language, keeping
 * the contact details, and sending the new-customer form to StandInServer. The helpers below share
 * the settings field, which open or a test body sets before tap or text are used. message reads
 * the text of the dialog that App.dialog returns, and in resolves a string for a given language
 * without changing the app's own locale.
 */
package org.renvavan.materialgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.gasguide.R;
import org.renvavan.standin.StandInServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Activity settings;

	private void open(String language) {
		// The language is written with commit before the screen starts, so it is already stored
		// when SettingsActivity is created.
		App.prefs().edit().putString("language", language).commit();
		settings = App.start(new Intent(App.context(), SettingsActivity.class));
	}

	private void tap(int id) {
		App.tap(settings.findViewById(id));
	}

	private TextView text(int id) {
		return (TextView) settings.findViewById(id);
	}

	private static String message() {
		return shadowOf(App.dialog()).getMessage().toString();
	}

	/** The string as the app's resources hold it in that language. */
	private static String in(String language, int id) {
		// The current configuration is copied so that only the locale differs, and
		// createConfigurationContext resolves strings for that locale while leaving the app's
		// resources alone.
		Configuration config = new Configuration(App.context().getResources().getConfiguration());
		config.setLocale(new Locale(language));
		return App.context().createConfigurationContext(config).getString(id);
	}

	@Test
	public void eachLanguageChosenIsMarkedAndRebuildsTheScreenInIt() {
		App.prefs().edit().putString("language", "en").commit();
		Activity main = App.start(new Intent(App.context(), MainActivity.class));
		App.tap(main.findViewById(R.id.btn_setting));
		settings = App.next();
		// The order must match the rows of lv_lang, because pass i taps row i and expects codes[i]
		// to become the language.
		String[] codes = { "da", "en", "et", "fi", "lv", "lt", "no", "sv" };
		String current = "en";
		for (int i = 0; i < codes.length; i++) {
			tap(R.id.txt_language);
			ListView list = (ListView) settings.findViewById(R.id.lv_lang);
			for (int row = 0; row < codes.length; row++) {
				// Exactly one row shows its check mark: the row of the language in force before
				// this pass's tap.
				assertEquals(codes[row].equals(current) ? View.VISIBLE : View.INVISIBLE,
						list.getChildAt(row).findViewById(R.id.check_lang).getVisibility());
			}
			App.tap(list.getChildAt(i));
			// The confirmation is asked in the old language, for example English when the first
			// pass taps the row for da.
			assertEquals(in(current, R.string.choose_language_confirm), message());
			App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
			current = codes[i];

			assertEquals(current, App.prefs().getString("language", null));
			assertEquals(in(current, R.string.settings), text(R.id.txt_title).getText().toString());
			// The list was fetched before the rebuild, and its row i must carry the same label
			// that the screen now shows as the chosen language.
			assertEquals(((TextView) list.getChildAt(i).findViewById(R.id.txt_language_item)).getText().toString(),
					text(R.id.txt_language).getText().toString());
			// The info and new-customer sections show only in Danish and are gone for every other
			// language.
			int danishOnly = current.equals("da") ? View.VISIBLE : View.GONE;
			assertEquals(danishOnly, settings.findViewById(R.id.view_info).getVisibility());
			assertEquals(danishOnly, settings.findViewById(R.id.view_new).getVisibility());
		}
		// Home must start MainActivity and finish the settings screen.
		tap(R.id.btn_home);
		assertTrue(App.next() instanceof MainActivity);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void contactDetailsAreSavedOnLeavingAndShownAgain() {
		open("da");
		// Tapping txt_info opens the contact section, layout_info, whose fields are filled below.
		tap(R.id.txt_info);
		text(R.id.edit_cnum).setText("4711");
		text(R.id.edit_email).setText("a@b.dk");
		text(R.id.edit_city).setText("Odense");
		((Spinner) settings.findViewById(R.id.edit_country)).setSelection(2);
		App.back(settings);
		// The main screen must have started after the second back press, and the values must be
		// stored by then.
		App.back(settings);
		assertTrue(App.next() instanceof MainActivity);

		// A new SettingsActivity is opened here, so the values checked below can only come from
		// what was saved.
		open("da");
		tap(R.id.txt_info);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_info).getVisibility());
		assertEquals("4711", text(R.id.edit_cnum).getText().toString());
		assertEquals("a@b.dk", text(R.id.edit_email).getText().toString());
		assertEquals("Odense", text(R.id.edit_city).getText().toString());
		assertEquals(2, ((Spinner) settings.findViewById(R.id.edit_country)).getSelectedItemPosition());
	}

	@Test
	public void theNewCustomerFormWarnsThenPostsTheMessage() {
		StandInServer.start();
		// The server may still hold messages from earlier runs, so only messages after this count
		// are checked.
		int before = StandInServer.messages().size();
		open("da");
		tap(R.id.txt_new);
		text(R.id.edit_cname).setText("Ann Smed");
		text(R.id.edit_email2).setText("ann@smed.dk");
		// The phone and message fields are still empty, so sending must give the empty-field
		// warning.
		tap(R.id.btn_send);
		assertEquals(settings.getString(R.string.alert_msg_if_empti_field), message());
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);

		text(R.id.edit_phone2).setText("12345678");
		text(R.id.edit_msg).setText("Ring venligst");
		ConnectivityManager network = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// The active network is cleared to force the no-connection alert, and the real one was
		// kept in online so it can be restored.
		shadowOf(network).setActiveNetworkInfo(null);
		tap(R.id.btn_send);
		assertEquals(settings.getString(R.string.no_connect), message());
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);

		shadowOf(network).setActiveNetworkInfo(online);
		tap(R.id.btn_send);
		// Sending happens in the background, so the test polls until the server's count grows.
		App.waitFor("the message", () -> StandInServer.messages().size() > before);
		Map<String, String> sent = StandInServer.messages().get(before);
		assertEquals("Ann Smed", sent.get("subject"));
		// The body puts each field on its own line as name='value'.
		assertEquals("email='ann@smed.dk'\ntelephone='12345678'\nmessage='Ring venligst'", sent.get("body"));
		App.waitFor("message sent", () -> App.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				settings.getString(R.string.msg_send)) != null);

		// sent again, and the screen left before the answer: the answer shows on no closed screen
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
		// The dialogs shown so far are counted, so any answer that appears after the screen has
		// closed would raise this count.
		int shown = ShadowDialog.getShownDialogs().size();
		settings.findViewById(R.id.btn_send).performClick();
		settings.findViewById(R.id.btn_home).performClick();
		assertTrue(settings.isFinishing());
		App.waitFor("the second message", () -> StandInServer.messages().size() > before + 1);
		// The test waits 500 ms past the second message's arrival, giving its answer time to come
		// back.
		long answered = System.currentTimeMillis() + 500;
		App.waitFor("its answer", () -> System.currentTimeMillis() > answered);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
