/*
 * Tests the Danish order screen. Product rows are filled through a popup keypad, plus and minus
 * show or hide by the rows' state, and sending shows a confirm dialog. A confirmed order is posted
 * to StandInServer. Missing contact details, short codes or absent amounts each give their own
 * warning, and a post that fails must not crash the app. Before each test the process is reset and
 * Danish is stored, ahead of opening the screen.
 */
package org.renvavan.materialgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.gasguide.R;
import org.renvavan.standin.StandInServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	private Activity order;

	@Before
	public void danish() {
		App.newProcess();
		App.prefs().edit().putString("language", "da").commit();
	}

	private void open() {
		order = App.start(new Intent(App.context(), OrderActivity.class));
	}

	/**
	 * Rows are children of product_list; column 0 holds the product code and column 1 the amount.
	 */
	private EditText field(int row, int column) {
		LinearLayout rows = (LinearLayout) order.findViewById(R.id.product_list);
		return (EditText) ((LinearLayout) rows.getChildAt(row)).getChildAt(column);
	}

	/** Taps the field, which opens the popup keypad, then its keys ("b" backspace), then its OK. */
	private void type(EditText field, String keys) {
		App.tap(field);
		// The keypad popup is read by reflection from OrderActivity's static sKeyboard field.
		PopupWindow popup = ReflectionHelpers.getStaticField(OrderActivity.class, "sKeyboard");
		assertTrue(popup.isShowing());
		View keypad = popup.getContentView();
		// The appended 'k' ends every key run with OK, so "b" alone means backspace then OK;
		// neither letter can stand for a digit.
		for (char key : (keys + "k").toCharArray()) {
			int id = key == 'b' ? R.id.key_bksp : key == 'k' ? R.id.key_ok
					: order.getResources().getIdentifier("key_" + key, "id", order.getPackageName());
			App.tap(keypad.findViewById(id));
		}
	}

	private static void contactDetails() {
		// The customer number, order reference, email and city the send needs; without them the
		// warning in the next test shows instead.
		App.prefs().edit().putString("customer_number", "4711").putString("order_reference", "PO-9")
				.putString("email", "a@b.dk").putString("city", "Odense").commit();
	}

	private void tap(int id) {
		App.tap(order.findViewById(id));
	}

	private static String message() {
		return shadowOf(App.dialog()).getMessage().toString();
	}

	@Test
	public void twoRowsTypedOnTheKeypadAreConfirmedAndPosted() {
		StandInServer.start();
		contactDetails();
		// Messages already held from before this test are counted, so the checks below look only
		// at new ones.
		int before = StandInServer.messages().size();
		open();
		type(field(0, 0), "123456");
		type(field(0, 1), "12");
		tap(R.id.btn_plus);
		type(field(1, 0), "654321");
		type(field(1, 1), "3");
		tap(R.id.btn_send);
		AlertDialog first = App.dialog();
		// The dialog lists each row as code(amount) and ends with the address label and the stored
		// city.
		assertEquals(order.getString(R.string.product) + "\n123456(12)\n654321(3)\n" + order.getString(R.string.address)
				+ ": Odense", message());
		// a second send before the first is confirmed, then both confirmed
		tap(R.id.btn_send);
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
		App.press(first, DialogInterface.BUTTON_POSITIVE);

		// Both confirmed sends must reach the server, two messages beyond the baseline.
		App.waitFor("the order messages", () -> StandInServer.messages().size() > before + 1);
		Map<String, String> sent = StandInServer.messages().get(before);
		assertEquals("dk", sent.get("region"));
		// The region follows the Danish language, and the body ends with the order reference
		// labelled customer_code and then each row as code:amount.
		assertTrue(sent.get("body"), sent.get("body").endsWith("customer_code: PO-9\n123456:12\n654321:3\n"));
		App.waitFor("order sent", () -> App.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				order.getString(R.string.order_send)) != null);

		// sent again, and the screen left before the answer: the answer shows on no closed screen
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
		tap(R.id.btn_send);
		// Dialogs shown so far; an answer that still displayed something would raise this count.
		int shown = ShadowDialog.getShownDialogs().size();
		App.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.back(order);
		assertTrue(order.isFinishing());
		App.waitFor("the third message", () -> StandInServer.messages().size() > before + 2);
		// Waits 500 ms after the third message has arrived, so any answer has time to come back.
		long answered = System.currentTimeMillis() + 500;
		App.waitFor("its answer", () -> System.currentTimeMillis() > answered);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void withoutContactDetailsSendWarnsAndOpensTheContactDetails() {
		open();
		type(field(0, 0), "123456");
		type(field(0, 1), "1");
		tap(R.id.btn_send);
		// No contact details are stored in this test, so send stops at this warning.
		assertEquals(order.getString(R.string.alert_msg_if_empti_field), message());
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
		Activity settings = App.next();
		assertTrue(settings instanceof SettingsActivity);
		// OK must open settings with the contact details section already visible.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_info).getVisibility());
	}

	@Test
	public void rowsNeedASixDigitCodeAndAnAmountBeforePlusAndSend() {
		open();
		View plus = order.findViewById(R.id.btn_plus), minus = order.findViewById(R.id.btn_minus);
		assertEquals(View.GONE, plus.getVisibility());
		// Minus is INVISIBLE, not GONE, so it keeps its place in the layout.
		assertEquals(View.INVISIBLE, minus.getVisibility());
		// Five digits are not a valid code, so plus stays hidden and send warns.
		type(field(0, 0), "12345");
		type(field(0, 1), "1");
		assertEquals(View.GONE, plus.getVisibility());
		tap(R.id.btn_send);
		assertEquals(order.getString(R.string.alt_order_alert_msg), message());
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);

		// The sixth digit is appended to the five, giving 123456.
		type(field(0, 0), "6");
		assertEquals(View.VISIBLE, plus.getVisibility());
		// backspace to empty leaves "0", which is no amount
		type(field(0, 1), "b");
		assertEquals("0", field(0, 1).getText().toString());
		assertEquals(View.GONE, plus.getVisibility());
		tap(R.id.btn_send);
		assertEquals(order.getString(R.string.alert_msg_enter_amount), message());
		App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
		// no leading zero; the first digit replaces the "0"
		type(field(0, 1), "0070");
		// Zeros typed onto "0" leave it "0", then 7 replaces it and the last 0 is appended: 0, 0,
		// 7, 70.
		assertEquals("70", field(0, 1).getText().toString());

		tap(R.id.btn_plus);
		// The new row is empty, so plus hides until that row is valid.
		assertEquals(View.GONE, plus.getVisibility());
		assertEquals(View.VISIBLE, minus.getVisibility());
		tap(R.id.btn_minus);
		// Minus hides the last row by setting its layout to GONE rather than removing it.
		assertEquals(View.GONE, ((View) field(1, 0).getParent()).getVisibility());
		assertEquals(View.VISIBLE, plus.getVisibility());
		assertEquals(View.INVISIBLE, minus.getVisibility());
	}

	@Test
	public void aFailedPostLeavesTheAppRunning() throws Exception {
		StandInServer.start();
		contactDetails();
		open();
		type(field(0, 0), "123456");
		type(field(0, 1), "1");
		tap(R.id.btn_send);
		// The proxy port is saved here and restored in finally, so later tests reach the server
		// again.
		String port = System.getProperty("https.proxyPort");
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler records an exception thrown on the send thread instead of letting it
		// end the run.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			// the server can't be reached: the proxy port goes nowhere
			ServerSocket closed = new ServerSocket(0);
			closed.close();
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
			// OK starts the post on sendThread, and the join waits for it to end.
			App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
			((Thread) ReflectionHelpers.getField(order, "sendThread")).join();
		} finally {
			System.setProperty("https.proxyPort", port);
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// Runs the main-thread work the failed post left queued before the checks.
		App.idle();
		assertNull(crash[0]);
		// The latest dialog must be closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
