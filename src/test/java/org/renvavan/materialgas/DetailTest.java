package org.renvavan.materialgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.gasguide.R;
import org.renvavan.materialgas.views.DetailResultView;
import org.renvavan.standin.StandInServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Gas details and ordering from them, from a row of the gas lookup result.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	private TabHostActivity tabs;
	private View detail;

	@Before
	public void openArgonForTigOnUnalloyed() {
		App.newProcess();
		StandInServer.start();
		tabs = LookupTest.openTab("da", "gas_lookup");
		Activity lookup = tabs.getLocalActivityManager().getCurrentActivity();
		LookupTest.chooseProcess(lookup, 0);
		LookupTest.search(tabs, lookup);
		ListView list = (ListView) TabHostActivity.slidePopup.findViewById(R.id.list_Result);
		App.tap(list.getChildAt(0));
		// The detail view is the one pushed last onto the tab host's view list.
		detail = tabs.lViews.get(tabs.lViews.size() - 1);
		final Spinner packs = (Spinner) detail.findViewById(R.id.q_selector);
		// Pack sizes arrive from the server on another thread, so the looper runs until the
		// spinner has some.
		App.waitFor("pack sizes", () -> packs.getAdapter().getCount() > 0);
		App.idle();
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/** Taps the field, then the keypad's keys. */
	private void type(int field, int... keys) {
		App.tap(detail.findViewById(field));
		// The keypad is a static popup of DetailResultView, read by reflection; App.newProcess
		// clears it between tests.
		PopupWindow keypad = ReflectionHelpers.getStaticField(DetailResultView.class, "sKeyboard");
		assertTrue(keypad.isShowing());
		for (int key : keys) {
			App.tap(keypad.getContentView().findViewById(key));
		}
	}

	@Test
	public void aRowDropsInItsDetailsWithPackSizesAmountAndReturn() {
		assertEquals("Argon", text(R.id.gas_name_detail));
		assertEquals("TIG-Ulegeret-lavtlegeret stål", text(R.id.title_result));
		assertEquals(tabs.getString(R.string.gas_argon_description), text(R.id.Detail_Result));
		assertEquals(R.drawable.gas_type1, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.icon_result))
				.getDrawable()).getCreatedFromResId());
		assertEquals(4, ((Spinner) detail.findViewById(R.id.q_selector)).getAdapter().getCount());
		assertEquals("Produkt 110110", text(R.id.txt_selected_id));
		assertEquals("Argon -  10 l", text(R.id.txt_selected_qnt));

		// Typing 0, 2, 0, 5 and then backspace leaves 0, 2, 0, and the field shows 20, without the
		// leading zero.
		type(R.id.edit_amount, R.id.key_0, R.id.key_2, R.id.key_0, R.id.key_5, R.id.key_bksp, R.id.key_ok);
		assertEquals("20", text(R.id.edit_amount));
		// Typing 1 and then backspace leaves no digits, which the field shows as 0.
		type(R.id.edit_return, R.id.key_1, R.id.key_bksp, R.id.key_ok);
		assertEquals("0", text(R.id.edit_return));

		// two days ahead, a weekend moved on to Monday
		LocalDate delivery = LocalDate.now().plusDays(2);
		while (delivery.getDayOfWeek() == DayOfWeek.SATURDAY || delivery.getDayOfWeek() == DayOfWeek.SUNDAY) {
			delivery = delivery.plusDays(1);
		}
		// This default date is zero-padded as dd/MM/yyyy, while a picked date shows unpadded, as
		// 7/1/2030 further down.
		assertEquals(delivery.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(R.id.txt_d_date));
	}

	@Test
	public void withoutContactDetailsOrAnAmountOrderingWarns() {
		App.tap(detail.findViewById(R.id.btn_order));
		assertEquals(tabs.getString(R.string.alert_msg_enter_amount), shadowOf(App.dialog()).getMessage().toString());
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);

		// With an amount but no contact details stored, the second alert's OK closes the slide
		// popup and opens SettingsActivity asking for them.
		type(R.id.edit_amount, R.id.key_4, R.id.key_ok);
		App.tap(detail.findViewById(R.id.btn_order));
		assertEquals(tabs.getString(R.string.alert_msg_if_empti_field), shadowOf(App.dialog()).getMessage().toString());
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(TabHostActivity.slidePopup.isOpened());
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(settings.getComponent().getClassName().endsWith(".SettingsActivity"));
		assertTrue(settings.getBooleanExtra("contactDetails", false));
	}

	@Test
	public void anOrderOnAChosenWeekdayIsConfirmedAndPosted() {
		// The + and ø check that the form encoding survives the post. The server receives
		// customer_number under reference and order_reference under customer_code, as asserted
		// below.
		App.prefs().edit().putString("customer_number", "40123").putString("order_reference", "PO-7")
				.putString("email", "buyer+gas@example.com").putString("city", "Høje Taastrup").commit();
		type(R.id.edit_amount, R.id.key_4, R.id.key_ok);
		App.tap(detail.findViewById(R.id.txt_d_date));
		DatePickerDialog picker = (DatePickerDialog) App.dialog();
		// Saturday 5 January 2030 becomes Monday the 7th
		picker.updateDate(2030, 0, 5);
		App.press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("7/1/2030", text(R.id.txt_d_date));

		App.tap(detail.findViewById(R.id.btn_order));
		AlertDialog first = App.dialog();
		assertTrue(shadowOf(first).getMessage().toString().contains("Argon -  10 l\nAntal: 4\n"));
		// a second tap before the first is confirmed, then both confirmed
		App.tap(detail.findViewById(R.id.btn_order));
		int before = StandInServer.orders().size();
		// The later dialog is confirmed first, then the first one, so two orders go out.
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
		App.press(first, DialogInterface.BUTTON_POSITIVE);
		// Waits for both posts and for the answer dialog showing the order_send text.
		App.waitFor("orders sent", () -> StandInServer.orders().size() > before + 1
				&& App.withText(App.dialog().getWindow().getDecorView(), tabs.getString(R.string.order_send)) != null);
		// Both orders carry the same data, so the first new one stands for them.
		Map<String, String> order = StandInServer.orders().get(before);
		assertEquals("buyer+gas@example.com", order.get("email"));
		assertEquals("Høje Taastrup", order.get("city"));
		assertEquals("4", order.get("products[5011]"));
		// The date is posted as yyyy-MM-dd, though it is shown as d/M/yyyy.
		assertEquals("2030-01-07", order.get("delivery_at"));
		assertEquals("40123", order.get("reference"));
		assertEquals("PO-7", order.get("customer_code"));
		// A sent order sets the amount back to 0.
		assertEquals("0", text(R.id.edit_amount));

		// ordered again, and the screen left before the answer: the answer shows on no closed screen
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
		type(R.id.edit_amount, R.id.key_2, R.id.key_ok);
		App.tap(detail.findViewById(R.id.btn_order));
		int shown = ShadowDialog.getShownDialogs().size();
		// performClick, unlike App.tap, runs no looper, so the tab switch comes before the order's
		// answer can be handled.
		App.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Tapping tab 0 finishes the tab host, as isFinishing then shows.
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		assertTrue(tabs.isFinishing());
		App.waitFor("the third order", () -> StandInServer.orders().size() > before + 2);
		// Half a second more lets the answer's posting reach the looper.
		long answered = System.currentTimeMillis() + 500;
		App.waitFor("its answer", () -> System.currentTimeMillis() > answered);
		// An unchanged count means no dialog opened for the answer on the finished screen.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
