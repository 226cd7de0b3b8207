/*
 * A Robolectric test of TabHostActivity: the open_tab extra picks the first tab, and tab taps
 * either switch the title and the embedded activity or start another screen. nextScreen takes the
 * next started intent from the shadow application.
 */
package org.renvavan.materialgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.gasguide.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * Each call consumes one started intent, so it returns the next screen started after the
	 * previous call.
	 */
	private static String nextScreen() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void opensTheAskedTabAndSendsHomeAndDealerToTheirScreens() {
		TabHostActivity tabs = (TabHostActivity) App.start(new Intent(App.context(), TabHostActivity.class)
				.putExtra("open_tab", "material_lookup"));
		assertEquals("material_lookup", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MaterialLookupActivity);
		TextView title = (TextView) tabs.findViewById(R.id.tvTitle);
		assertEquals(tabs.getString(R.string.marterial_lookup), title.getText().toString());

		// Tab 1 holds gas lookup, which is embedded through the LocalActivityManager.
		App.tap(tabs.getTabWidget().getChildTabViewAt(1));
		assertEquals(tabs.getString(R.string.gas_lookup), title.getText().toString());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof GasLookupActivity);

		// the dealer finder opens on its own; the tabs stay on gas lookup
		App.tap(tabs.getTabWidget().getChildTabViewAt(4));
		assertTrue(nextScreen().endsWith(".DealerActivity"));
		assertEquals("gas_lookup", tabs.getTabHost().getCurrentTabTag());

		// Tab 0 is home, which starts MainActivity and finishes the tab host.
		App.tap(tabs.getTabWidget().getChildTabViewAt(0));
		assertTrue(nextScreen().endsWith(".MainActivity"));
		assertTrue(tabs.isFinishing());
	}
}
