package org.renvavan.materialgas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.renvavan.materialgas.views.DetailResultView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app the way a user does under Robolectric: starts it from its launcher, follows the
 * activities it starts, and taps and drags through the views' own touch handling.
 */
final class App {

	private App() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return context().getSharedPreferences("config_language", 0);
	}

	/**
	 * Robolectric keeps the app's classes loaded from one test to the next; this puts back the
	 * static state that a new process of the app starts with.
	 */
	static void newProcess() {
		TabHostActivity.isItemClick = false;
		TabHostActivity.isEnableDetail = false;
		TabHostActivity.isDescriptionClick = false;
		TabHostActivity.slidePopup = null;
		ReflectionHelpers.setStaticField(DetailResultView.class, "sKeyboard", null);
		ReflectionHelpers.setStaticField(OrderActivity.class, "sKeyboard", null);
	}

	/**
	 * The language stored, as the app leaves it after its start; each screen applies it.
	 */
	static void useLanguage(String language) {
		prefs().edit().putString("language", language).commit();
	}

	/**
	 * Starts the launcher activity, as the phone's home screen does.
	 */
	static Activity launch() {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		assertNotNull("no launcher activity", intent);
		return start(intent);
	}

	/**
	 * Starts the activity that the app asked for last.
	 */
	static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the app started no activity", intent);
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Runs the main looper until the condition holds, for the answers that the app's own threads
	 * post back from the network.
	 */
	static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(20);
				idleFor(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A finger down and up on the middle of the view, sent into its window.
	 */
	static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(view, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0, 0, 0);
	}

	/**
	 * A drag through the view's window from (x, y) by (dx, dy), in view coordinates, in steps.
	 */
	static void drag(View view, float x, float y, float dx, float dy, int steps) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(view, at[0] + x, at[1] + y, dx, dy, steps);
	}

	private static void touch(View view, float x, float y, float dx, float dy, int steps) {
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		float ex = x, ey = y;
		for (int i = 1; i <= steps; i++) {
			idleFor(40);
			ex = x + dx * i / steps;
			ey = y + dy * i / steps;
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, ex, ey, 0));
		}
		// the finger rests before it lifts, so a drag ends without a fling
		idleFor(steps == 0 ? 40 : 200);
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, ex, ey, 0));
		// a list's row answers a tap once its pressed state has shown
		idleFor(300);
	}

	/**
	 * The Back key pressed and let go.
	 */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static AlertDialog dialog() {
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return dialog;
	}

	static void press(AlertDialog dialog, int button) {
		tap(dialog.getButton(button));
	}

	/**
	 * The first view under root that shows this text, or null.
	 */
	static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
