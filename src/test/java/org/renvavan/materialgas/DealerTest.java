package org.renvavan.materialgas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.gasguide.R;
import org.renvavan.standin.StandInServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DealerTest {

	private Activity dealer;
	private View map;

	@Before
	public void startServer() {
		App.newProcess();
		StandInServer.start();
	}

	/** From the launcher to the main screen, then the wheel's lower left quarter. */
	private void openDealerFinder(String language) {
		App.prefs().edit().putBoolean("first_run", true).putString("language", language).commit();
		App.launch();
		App.idleFor(5000);
		ImageView wheel = (ImageView) App.next().findViewById(R.id.ivWheel);
		App.drag(wheel, wheel.getWidth() * 0.25f, wheel.getHeight() * 0.75f, 0, 0, 0);
		App.idleFor(500);
		dealer = App.next();
		map = dealer.findViewById(R.id.map);
	}

	/** Runs the action and gives the text of the toast that the app shows for it. */
	private static String toastAfter(Runnable action) {
		final int shown = ShadowToast.shownToastCount();
		action.run();
		App.waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The toast after the action, with the servers out of reach as when the phone is offline. */
	private static String offline(Runnable action) throws IOException {
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			return toastAfter(action);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The phone's first network fix, in Copenhagen; gives the toast after it. */
	private String fixInCopenhagen() {
		LocationManager locations = (LocationManager) dealer.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(55.6761);
		fix.setLongitude(12.5683);
		return toastAfter(() -> shadowOf(locations).simulateLocation(fix));
	}

	private void type(String address) {
		App.tap(dealer.findViewById(R.id.btn_find_dealer));
		App.idleFor(500);
		EditText search = (EditText) dealer.findViewById(R.id.txt_zip_code);
		search.setText(address);
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private void tapAndWaitForRoute(View link) {
		App.tap(link);
		App.waitFor("the route", () -> App.withText(map, "Route: 10 points") != null);
	}

	@Test
	public void aFixShowsTheDealersNearbyAndTheirWindowAndListRouteThere() throws IOException {
		openDealerFinder("en");
		// my location before any fix waits for it, and searches nowhere else
		App.tap(dealer.findViewById(R.id.btn_my_location));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("5 dealers", fixInCopenhagen());
		assertNotNull(App.withText(map, "Herlev Gas & Svejs"));
		assertNull(App.withText(map, "Lyngby Svejsecenter"));

		// a marker's window shows that dealer's own products; a tap on it routes there
		App.tap(App.withText(map, "Hvidovre Gasdepot"));
		assertNotNull(App.withText(map, "CORGON 8"));
		assertNull(App.withText(map, "Nitrogen"));
		// the window runs below the map's view: drag it up into sight
		App.drag(map, 100, map.getHeight() - 10, 0, 20 - map.getHeight(), 6);
		App.idleFor(1000);
		tapAndWaitForRoute(App.withText(map, "CORGON 8"));
		assertNull(App.withText(map, "Herlev Gas & Svejs"));

		App.tap(dealer.findViewById(R.id.btn_back_map));
		assertNotNull(App.withText(map, "Herlev Gas & Svejs"));
		assertNull(App.withText(map, "Route: 10 points"));

		// the list's first dealer, the nearest, routes too
		App.tap(dealer.findViewById(R.id.btn_list));
		View tray = dealer.findViewById(R.id.v_popup);
		assertNotNull(App.withText(tray, "Nordhavn Svejsegas"));
		App.drag(tray, 100, 400, 0, -200, 6);
		App.idleFor(1000);
		tapAndWaitForRoute(App.withText(tray, "Get directions"));
		assertNotNull(App.withText(map, "55.7100, 12.5950  zoom 10"));

		App.tap(dealer.findViewById(R.id.btn_back_map));
		assertEquals("5 dealers", toastAfter(() -> App.tap(dealer.findViewById(R.id.btn_my_location))));
		assertNotNull(App.withText(map, "55.6761, 12.5683  zoom 10"));
		// a failed search finds none, and shows no earlier dealers
		assertEquals(dealer.getString(R.string.no_near_dealer),
				offline(() -> App.tap(dealer.findViewById(R.id.btn_my_location))));
	}

	@Test
	public void aWindowsMailAndWebLinesOpenTheMailAppAndTheBrowser() {
		openDealerFinder("en");
		fixInCopenhagen();
		App.tap(App.withText(map, "Amager Gasdepot"));
		// the window's lines lie at the map's end: drag it up there
		for (int i = 0; i < 2; i++) {
			App.drag(map, 100, map.getHeight() - 10, 0, 20 - map.getHeight(), 6);
			App.idleFor(1000);
		}
		App.tap(map.findViewById(R.id.tv_email));
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "amager@gasguide.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		App.tap(map.findViewById(R.id.tv_web));
		assertEquals("http://gasguide.example/dk/amager",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void inDanishOnlyDanishPlacesAreSearchedUpToTenDealers() throws IOException {
		openDealerFinder("da");
		assertEquals("Adressen kunne ikke findes.", toastAfter(() -> type("London")));
		assertEquals("7 forhandlere", toastAfter(() -> type("København")));
		assertNotNull(App.withText(map, "Lyngby Svejsecenter"));
		// a failed lookup finds no place, and searches no earlier one
		assertEquals("Adressen kunne ikke findes.", offline(() -> type("Odense")));
	}

	@Test
	public void inEnglishSeveralPlacesArePickedFromAList() {
		openDealerFinder("en");
		type("London");
		View picker = dealer.findViewById(R.id.v_popup);
		App.waitFor("the places", () -> App.withText(picker, "Canada") != null);
		assertEquals("There is no service in this country.", toastAfter(() -> App.tap(App.withText(picker, "Canada"))));

		type("London");
		App.waitFor("the places", () -> App.withText(picker, "United Kingdom") != null);
		assertEquals("3 dealers", toastAfter(() -> App.tap(App.withText(picker, "United Kingdom"))));
		assertNotNull(App.withText(map, "Bermondsey Gas Depot"));

		assertEquals("No dealers found near this address.", toastAfter(() -> type("Birmingham")));
	}
}
