/*
 * Drives the gas and material lookup screens inside TabHostActivity under Robolectric. Each test
 * opens the tab host on one tab, sets the process bar by a share of its length and reads the
 * material wheel's middle row. It then taps Search and reads the result rows from
 * TabHostActivity's static slidePopup. Results are encoded as "name:drawable id", so a single list
 * comparison checks each gas together with its type icon. Each test begins with App.newProcess and
 * StandInServer.start.
 */
package org.renvavan.materialgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.gasguide.R;
import org.renvavan.standin.StandInServer;
import org.robolectric.RobolectricTestRunner;

/**
 * Gas lookup, the gas type texts and material lookup, inside the tab screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {

	private TabHostActivity tabs;
	/**
	 * The lookup screen runs as a child activity of the tab host, so its views must be searched
	 * here and not in tabs.
	 */
	private Activity lookup;

	@Before
	public void setUp() {
		App.newProcess();
		StandInServer.start();
	}

	static TabHostActivity openTab(String language, String tab) {
		App.useLanguage(language);
		// the tabs open from the main screen, which applies the language before them
		App.start(new Intent(App.context(), MainActivity.class));
		return (TabHostActivity) App.start(new Intent(App.context(), TabHostActivity.class).putExtra("open_tab", tab));
	}

	private void open(String language, String tab) {
		tabs = openTab(language, tab);
		// The child activity is taken from the tab host's LocalActivityManager after the tab has
		// opened.
		lookup = tabs.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Taps the process bar at a share of its length, lets go and gives the wheel's middle row.
	 */
	static String chooseProcess(Activity lookup, float share) {
		SeekBar bar = (SeekBar) lookup.findViewById(R.id.seekbar_process);
		// The tap lands on the track between the paddings, so share 0 hits its start and 1 its
		// end; for example, width 300 with 10 px padding on each side gives a 280 px track, and
		// share 0.5 lands at x 150.
		int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		// A drag with no movement and no steps amounts to a tap at that point followed by release.
		App.drag(bar, bar.getPaddingLeft() + track * share, bar.getHeight() / 2f, 0, 0, 0);
		ViewGroup wheel = (ViewGroup) lookup.findViewById(R.id.wheelMaterial);
		// The middle child counts as the chosen row; with 5 children that is index 2. A row is
		// either a TextView or a layout holding tvMaterial.
		View middle = wheel.getChildAt(wheel.getChildCount() / 2);
		return ((TextView) (middle instanceof TextView ? middle : middle.findViewById(R.id.tvMaterial))).getText().toString();
	}

	/**
	 * Taps Search; gives the result rows as "name:type icon".
	 */
	static List<String> search(TabHostActivity tabs, Activity lookup) {
		App.tap(lookup.findViewById(R.id.bt_Search));
		ListView list = (ListView) TabHostActivity.slidePopup.getContent().findViewById(R.id.list_Result);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built straight from the adapter, so rows scrolled out of view are read as
			// well.
			View row = list.getAdapter().getView(i, null, list);
			String name = ((TextView) row.findViewById(R.id.gas_name_item)).getText().toString();
			ImageView icon = (ImageView) row.findViewById(R.id.gas_name_item_type);
			// Rows with no type icon, as in material lookup, give the name alone.
			rows.add(icon == null ? name : name + ":" + shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		return rows;
	}

	private void closeResult() {
		App.back(tabs);
		// The popup must be closed before the next search, or the next list would be read from a
		// stale popup.
		assertTrue(!TabHostActivity.slidePopup.isOpened());
	}

	@Test
	public void gasLookupListsTheGasesForEachProcessAndMaterial() {
		open("en", "gas_lookup");
		// Popup children before any search; the check at the end counts relative to this baseline.
		int empty = tabs.layoutPopup.getChildCount();
		int recommended = R.drawable.gas_type1, alternative = R.drawable.gas_type2, benefits = R.drawable.gas_type3;

		assertEquals("Unalloyed", chooseProcess(lookup, 0));
		assertEquals(list("Argon:" + recommended, "Argon 4.6:" + alternative), search(tabs, lookup));
		assertEquals("TIG-Unalloyed-low-alloyed steel",
				((TextView) TabHostActivity.slidePopup.findViewById(R.id.title_popup_result)).getText().toString());
		closeResult();

		// 0.33 is 9.9 of the bar's 30 and snaps to stop 10.
		assertEquals("Aluminium", chooseProcess(lookup, 0.33f));
		assertEquals(list("Argon:" + recommended, "VARIGON He50:" + benefits, "MISON Ar:" + benefits,
				"MISON He30:" + benefits), search(tabs, lookup));
		closeResult();

		// 0.66 is 19.8 of 30 and snaps to stop 20.
		assertEquals("Titanium", chooseProcess(lookup, 0.66f));
		assertEquals(list("Argon:" + recommended), search(tabs, lookup));
		closeResult();

		// Share 1 is the last stop, 30, and the wheel still shows Titanium there.
		assertEquals("Titanium", chooseProcess(lookup, 1));
		assertEquals(list("Argon:" + recommended), search(tabs, lookup));
		// each closed result went with its drawer: only this one is left
		assertEquals(empty + 1, tabs.layoutPopup.getChildCount());
		// lViews must also hold only the single view of the result that is still open.
		assertEquals(1, tabs.lViews.size());
	}

	@Test
	public void aStoredLanguageShowsInTheTabAndItsMaterialsFindTheirGases() {
		// A stored language and the first_run flag are set before launch, so the app starts in
		// Swedish without passing through the settings screen.
		App.prefs().edit().putBoolean("first_run", true).putString("language", "sv").commit();
		App.launch();
		// Lets 5000 ms of scheduled work run, so App.next can take the screen the launch moved on
		// to.
		App.idleFor(5000);
		Activity main = App.next();
		View wheel = main.findViewById(R.id.ivWheel);
		// The upper left quarter of the wheel opens gas lookup, as MainMenuTest's quarter table
		// also expects.
		App.drag(wheel, wheel.getWidth() * 0.25f, wheel.getHeight() * 0.25f, 0, 0, 0);
		App.idleFor(500);
		tabs = (TabHostActivity) App.next();
		lookup = tabs.getLocalActivityManager().getCurrentActivity();

		assertEquals("Välj process", ((TextView) lookup.findViewById(R.id.txt_select_process)).getText().toString());
		assertEquals("Aluminium", chooseProcess(lookup, 0.33f));
		// one row up brings Koppar into the middle
		View materials = lookup.findViewById(R.id.wheelMaterial);
		// Moves up by a fifth of the wheel's height plus 2 px over 4 steps; a 500 px wheel, for
		// example, moves 102 px.
		App.drag(materials, materials.getWidth() / 2f, materials.getHeight() / 2f, 0, -materials.getHeight() / 5f - 2, 4);
		assertEquals(list("Argon:" + R.drawable.gas_type1, "VARIGON He50:" + R.drawable.gas_type3), search(tabs, lookup));
	}

	@Test
	public void inDanishTheFifthStopIsMigBrazing() {
		open("da", "gas_lookup");
		assertEquals("Elektrogalvaniseret plade", chooseProcess(lookup, 0.5f));
		assertEquals(list("Argon:" + R.drawable.gas_type1, "CORGON 3:" + R.drawable.gas_type2), search(tabs, lookup));
		closeResult();
		assertEquals("Titan", chooseProcess(lookup, 0.75f));
	}

	@Test
	public void theProcessBarSnapsToTheNearestStop() {
		open("en", "gas_lookup");
		SeekBar bar = (SeekBar) lookup.findViewById(R.id.seekbar_process);
		// shares of 30: 5 stays TIG, 6 goes to MIG/MAG, 16 to plasma, 26 to purging
		float[] shares = { 5 / 30f, 6 / 30f, 15 / 30f, 16 / 30f, 25 / 30f, 26 / 30f };
		// Progress values out of 30. At exactly half way between stops (5, 15, 25) the bar keeps
		// the lower stop, and one unit more moves it to the upper stop.
		int[] stops = { 0, 10, 10, 20, 20, 30 };
		for (int i = 0; i < shares.length; i++) {
			chooseProcess(lookup, shares[i]);
			assertEquals("at " + shares[i] * 30, stops[i], bar.getProgress());
		}
	}

	@Test
	public void theGasTypeRowsShowTheirTexts() {
		open("en", "gas_lookup");
		// A search opens the popup that holds the three gas type rows.
		search(tabs, lookup);
		int[] rows = { R.id.layout_gastype1, R.id.layout_gastype2, R.id.layout_gastype3 };
		int[] texts = { R.string.gas_recommended_description, R.string.gas_alternative_description,
				R.string.gas_give_benefits_description };
		for (int i = 0; i < rows.length; i++) {
			App.tap(TabHostActivity.slidePopup.findViewById(rows[i]));
			// Each tap adds a detail view to lViews, and the newest one is last.
			TextView shown = (TextView) tabs.lViews.get(tabs.lViews.size() - 1).findViewById(R.id.Detail_Result);
			assertEquals(tabs.getString(texts[i]), shown.getText().toString());
		}
	}

	@Test
	public void materialLookupListsTheMaterialsThatSuitTheChosenGas() {
		open("en", "material_lookup");
		// In material lookup the wheel lists gases, so its middle row is a gas name.
		assertEquals("Argon", chooseProcess(lookup, 0));
		List<String> materials = search(tabs, lookup);
		// These rows have no type icon, so each entry is the plain material name.
		assertEquals(8, materials.size());
		assertEquals("Unalloyed-low-alloyed steel", materials.get(0));
		closeResult();

		// one row up brings the next gas into the middle
		View wheel = lookup.findViewById(R.id.wheelMaterial);
		App.drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0, -wheel.getHeight() / 5f - 2, 4);
		assertEquals(list("Unalloyed-low-alloyed steel", "Stainless steel-austenitic", "Aluminium", "Titanium"),
				search(tabs, lookup));

		// the wheel keeps its place when the process changes: the second MIG/MAG gas
		closeResult();
		assertEquals("VARIGON He50", chooseProcess(lookup, 0.33f));
	}

	/**
	 * Gives a mutable list of the rows; assertEquals compares lists element by element, in order.
	 */
	private static List<String> list(String... rows) {
		List<String> list = new ArrayList<String>();
		for (String row : rows) {
			list.add(row);
		}
		return list;
	}
}
