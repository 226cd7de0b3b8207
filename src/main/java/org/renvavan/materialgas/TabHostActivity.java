/*
 * Hosts a tabbed screen whose lookup and about tabs embed their own activities, while the home and
 * dealer tabs start separate activities. Child screens call back through addView, addViewDetail
 * and addViewGasType to open a sliding tray inside layoutPopup and then stack detail and gas-type
 * panels in the tray's content frame. Those panels are tracked in lViews, whose last entry is
 * always the topmost view. Touches on a panel go to a gesture detector: dragging upward moves the
 * panel with short translate animations, and lifting the finger either snaps it back or slides it
 * off and removes it. Shared flags decide which panel is active, and closing the tray resets them;
 * getPopupResult must run before the panel methods, since they rely on slidePopup and popupFrame.
 */
package org.renvavan.materialgas;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sileria.android.SlidingTray;
import com.sileria.android.SlidingTray.OnDrawerCloseListener;

import java.util.ArrayList;
import java.util.List;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.utils.Constants;
import org.renvavan.materialgas.views.DetailResultView;
import org.renvavan.materialgas.views.HandleDetailSlide;
import org.renvavan.materialgas.views.HandleSlide;
import org.renvavan.materialgas.views.OptionAnimation;
import org.renvavan.materialgas.views.ResultGasLookupView;

/**
 * The activity is its own touch listener for the panels and its own gesture listener, so all drag
 * state lives in the fields below.
 */
public class TabHostActivity extends TabActivity implements Constants, MaterialInterface, OnTouchListener,
		OnGestureListener {

	/**
	 * Set in onCreate so other classes can reach the running instance.
	 */
	public static TabHostActivity tab;
	public static TextView tvTitle;
	public static String nameGasWheel;
	public FrameLayout layoutPopup;
	public static boolean isItemClick = false;
	public static boolean isEnableDetail = false;
	public static boolean isDescriptionClick = false;
	/**
	 * Height of the panel being dragged, read when a drag starts; every drag offset is measured
	 * relative to it.
	 */
	public static int popupHeight = 0;
	/**
	 * Finger Y from the latest scroll step, capped at popupHeight.
	 */
	public float moveSlideDownY = 0;
	/**
	 * Y translation where the last drag animation ended; zero means no drag has started yet.
	 */
	public float touchSlideDownY = 0;
	public float touchSlideDownBeginY = 0;
	/**
	 * True from finger down until a scroll moves the panel; a release while still true leaves the
	 * panel alone.
	 */
	public boolean isTouchDown = false;
	/**
	 * False while a drag animation runs, so scroll steps arriving meanwhile are dropped.
	 */
	public boolean isTouchMove = true;
	public boolean isMoveDown = true;
	public boolean isDetailView = false;
	public boolean isGasTypeView = false;
	public static SlidingTray slidePopup;
	String Itemname;
	public static TabWidget tabWidget;
	public static TabHost tabHost;
	public static ImageView mImageView;
	public static ImageView mImageView2;
	ResultGasLookupView mResultGasLookupView;
	SharedPreferences pref;
	public List<View> lViews = new ArrayList<View>();
	/**
	 * Previous tab index, used by the home and dealer branches to step back.
	 */
	private int oldIndex = 0;
	DetailResultView mDetail;
	DetailResultView mGasType;
	HandleDetailSlide mDetailDescriptionView;
	FrameLayout popupFrame;
	GestureDetector mDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tab = this;
		// The activity itself receives the detector's callbacks.
		mDetector = new GestureDetector(this);
		initTabHost();

	}

	private int currentIndex = 0;

	/**
	 * Tabs are added in a fixed order, so their indexes 0 to 4 match the currentIndex values set
	 * in the tab listener.
	 */
	public void customTab(String currentTab) {
		tabHost = getTabHost();
		Intent home = new Intent().setClass(this, MainActivity.class);
		setupTab("home", R.drawable.ic_home, home);

		Intent gasLookup = new Intent().setClass(this, GasLookupActivity.class);
		setupTab("gas_lookup", R.drawable.ic_gas, gasLookup);

		Intent materialLookup = new Intent().setClass(this, MaterialLookupActivity.class);
		setupTab("material_lookup", R.drawable.ic_material, materialLookup);

		Intent about = new Intent().setClass(this, AboutActivity.class);
		setupTab("about", R.drawable.ic_about, about);

		Intent dealer = new Intent().setClass(this, DealerActivity.class);
		setupTab("dealer", R.drawable.ic_dealer, dealer);

		tabHost.setCurrentTabByTag(currentTab);
	}

	/**
	 * Each tab's indicator is an inflated view whose background is the icon.
	 */
	private void setupTab(String tag, int icon, Intent myIntent) {
		View tabview = createTabView(tabHost.getContext(), tag, icon);

		TabSpec spec;
		// home and dealer start their own activities, so their tabs only get an empty view
		if (tag.equalsIgnoreCase("home") || tag.equalsIgnoreCase("dealer")) {
			spec = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabContentFactory() {

				@Override
				public View createTabContent(String tag) {
					return new View(TabHostActivity.this.getBaseContext());
				}
			});
		} else {
			spec = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(myIntent);
		}
		tabHost.addTab(spec);

		// Each setupTab call installs this listener again, and the one from the last call stays in
		// place.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// oldIndex is saved first so the home and dealer branches can return to the tab
				// shown before. Example: from gas_lookup (1), tapping dealer sets oldIndex 1,
				// starts the dealer screen, then setCurrentTab(1) runs this listener again and
				// restores the gas lookup title.
				oldIndex = currentIndex;
				if (tabId == "home") {
					currentIndex = 0;
					tvTitle.setText(R.string.home);
					// FLAG_ACTIVITY_CLEAR_TOP brings back an existing home activity, and finish
					// then closes this host.
					Intent home = new Intent(getBaseContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(home);
					tabHost.setCurrentTab(oldIndex);
					finish();
				}
				if (tabId == "gas_lookup") {
					currentIndex = 1;
					tvTitle.setText(R.string.gas_lookup);
				}
				if (tabId == "material_lookup") {
					currentIndex = 2;
					tvTitle.setText(R.string.marterial_lookup);
				}
				if (tabId == "about") {
					currentIndex = 3;
					tvTitle.setText(R.string.about);
				}
				if (tabId == "dealer") {
					currentIndex = 4;
					tvTitle.setText(R.string.find_dealer);
					Intent dealer = new Intent(getBaseContext(), DealerActivity.class);
					startActivity(dealer);
					tabHost.setCurrentTab(oldIndex);

				}

			}
		});
	}

	private View createTabView(final Context context, final String tabText, int icon) {
		View view = LayoutInflater.from(context).inflate(R.layout.single_tab, null);
		view.setBackgroundResource(icon);
		return view;
	}

	public void initTabHost() {
		// The custom title must be requested before setContentView and filled in after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tab_host);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		Typeface type = Typeface.createFromAsset(getAssets(), "fonts/LindeDaxOT-Light.otf");
		tvTitle.setTypeface(type);
		layoutPopup = (FrameLayout) findViewById(R.id.Frame_Slide_Layout);
		String open = getIntent().getStringExtra("open_tab");
		// Without an open_tab extra no tabs are built here.
		if (open != null) {
			customTab(open);

		}
	}

	public static void showResult() {

	}

	@Override
	public void addView(View v, String tag, String nameProccess, boolean isGasLookup) {
		// Tabs stay disabled while the popup is open; isEnableDetail lets only one tray open at a
		// time, so a second call is ignored until the tray closes.
		tabHost.setEnabled(false);
		if (!isEnableDetail) {
			isItemClick = true;
			isEnableDetail = true;
			lViews.add(getPopupResult(nameProccess, isGasLookup));
			layoutPopup.addView(lViews.get(lViews.size() - 1));
			((SlidingTray) lViews.get(lViews.size() - 1)).animateOpen();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Wraps the result view in a sliding tray and keeps the tray and its inner frame, which the
	 * panel methods later add views to.
	 */
	public View getPopupResult(String nameProccess, boolean isGasLookup) {

		mResultGasLookupView = new ResultGasLookupView(this, nameGasWheel, nameProccess, isGasLookup);
		HandleSlide handle = new HandleSlide(this);
		slidePopup = new SlidingTray(this, handle, mResultGasLookupView, 3);
		popupFrame = (FrameLayout) slidePopup.getContent().findViewById(R.id.frame_content_slide);

		slidePopup.setBottomOffset(200);
		slidePopup.setTopOffset(50);
		slidePopup.setAllowSingleTap(false);
		slidePopup.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				tabHost.setEnabled(true);
				// The tray goes with the views dropped into it.
				layoutPopup.removeView(slidePopup);
				// Removing the tray also removes any panels inside it, so the whole stack is
				// cleared; nulling mGasType makes the next gas-type panel take the animated
				// branch.
				lViews.clear();
				mGasType = null;
				isItemClick = false;
				isEnableDetail = false;
				isDescriptionClick = false;

			}
		});

		return slidePopup;
	}

	@Override
	public void addViewDetail(View v, String itemName, String nameProccess, String currTypeGas, boolean isGasLookup, String currentId) {
		isDetailView = true;
		isGasTypeView = false;
		Log.d("TabHostActivity", slidePopup.getContent().getTop() + "/" + slidePopup.getContent().getBottom());
		// The new panel is added on top of the stack and drops in with an animation.
		mDetail = new DetailResultView(this, itemName, nameProccess, currTypeGas, isGasLookup, currentId);

		mDetail.setOnTouchListener(this);

		lViews.add(mDetail);
		lViews.get(lViews.size() - 1).setAnimation(OptionAnimation.moveDropDownAnimation());
		popupFrame.addView(lViews.get(lViews.size() - 1));
	}

	@Override
	public void addViewGasType(View v, String itemName, String nameProccess, String currTypeGas, boolean isGasLookup) {

		isDescriptionClick = true;
		isItemClick = false;
		isDetailView = false;
		isGasTypeView = true;

		// An existing gas-type panel, assumed to be the last lViews entry, is replaced in place
		// without the drop-down animation.
		if (mGasType != null) {
			popupFrame.removeView(lViews.get(lViews.size() - 1));
			lViews.remove(lViews.size() - 1);
			mGasType = new DetailResultView(this, itemName, nameProccess, currTypeGas, isGasLookup);
			if (mDetail != null) {
				// The detail panel below stays disabled until TimerDelay re-enables it after the
				// gas-type panel is dismissed.
				mDetail.setEnabled(false);
			}

			mGasType.setOnTouchListener(this);
			lViews.add(mGasType);
			popupFrame.addView(lViews.get(lViews.size() - 1));
		} else {

			mGasType = new DetailResultView(this, itemName, nameProccess, currTypeGas, isGasLookup);
			if (mDetail != null) {
				mDetail.setEnabled(false);
			}

			mGasType.setOnTouchListener(this);
			lViews.add(mGasType);
			lViews.get(lViews.size() - 1).setAnimation(OptionAnimation.moveDropDownAnimation());
			popupFrame.addView(lViews.get(lViews.size() - 1));
		}

	}

	@Override
	public void removeViewWithAnimation(View v) {

	}

	@Override
	public void removeViewNoAnimation(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isOnGesture = true;
		// Release events end a drag; every other event goes to the gesture detector.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			isTouchMove = true;

			// !isTouchDown holds only after a scroll actually moved the panel, so a plain tap
			// animates nothing.
			if (v == mDetail && !isTouchDown) {

				TranslateAnimation anim = null;

				// Example with popupHeight 600 and finger at 400: a last step downward animates
				// from -200 back to 0, otherwise from -200 to -900, which carries the panel off
				// the top.
				if (isMoveDown) {
					anim = new TranslateAnimation(0, 0, moveSlideDownY - popupHeight, 0);

				} else {
					anim = new TranslateAnimation(0, 0, moveSlideDownY - popupHeight, -popupHeight - popupHeight / 2);

				}
				anim.setDuration(200);

				anim.setFillAfter(true);
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (!isMoveDown) {
							mDetail = null;
							isItemClick = true;
							isDescriptionClick = false;
							isDetailView = false;
							isGasTypeView = false;

							isMoveDown = true;

						}
					}
				});
				mDetail.setAnimation(anim);
				touchSlideDownY = 0;
				moveSlideDownY = 0;

				// Removal waits 300 ms, longer than the 200 ms slide, so the panel leaves the
				// frame only after it is out of sight.
				if (!isMoveDown) {
					popupFrame.postDelayed(new Runnable() {

						@Override
						public void run() {
							popupFrame.removeView(lViews.get(lViews.size() - 1));
							lViews.remove(lViews.size() - 1);

						}
					}, 300);
				}
			} else if (v == mGasType && !isTouchDown) {

				TranslateAnimation anim = null;

				if (isMoveDown) {
					anim = new TranslateAnimation(0, 0, moveSlideDownY - popupHeight, 0);
				} else {
					// The gas-type panel slides out only 50 pixels past its own height.
					anim = new TranslateAnimation(0, 0, moveSlideDownY - popupHeight, -popupHeight - 50);
				}
				anim.setDuration(200);
				anim.setFillAfter(true);
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (!isMoveDown) {
							mGasType = null;

							isMoveDown = true;
							isGasTypeView = false;
							if (mDetail != null) {
								// After 300 ms TimerDelay makes the detail panel draggable again.
								TimerDelay mTimer = new TimerDelay(300, 100);
								mTimer.start();
							} else {
								isItemClick = true;
							}
						}
					}

				});
				touchSlideDownY = 0;
				moveSlideDownY = 0;
				mGasType.setAnimation(anim);
				if (!isMoveDown) {
					popupFrame.postDelayed(new Runnable() {

						@Override
						public void run() {
							popupFrame.removeView(lViews.get(lViews.size() - 1));
							lViews.remove(lViews.size() - 1);

						}
					}, 300);
				}
			}

		} else {
			isOnGesture = mDetector.onTouchEvent(event);

		}
		return isOnGesture;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		isTouchDown = true;
		touchSlideDownBeginY = e.getY();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean isScroll = true;
		// Clearing isTouchDown marks the gesture as a drag, so the release will animate.
		isTouchDown = false;

		if (isTouchMove) {
			float moveY = e2.getY();
			// Direction comes from comparing with the previous step's Y; the last step decides
			// snap-back or dismissal.
			if (moveY >= moveSlideDownY) {
				isMoveDown = true;
			} else {
				isMoveDown = false;
			}
			moveSlideDownY = e2.getY();

			// A drag starts only if the finger has moved above where it went down; otherwise
			// isTouchDown is set again and the release does nothing.
			if (touchSlideDownY == 0) {
				if ((moveSlideDownY - touchSlideDownBeginY) < 0) {
					if (isDetailView) {

						popupHeight = mDetail.getHeight();

						// Capping at popupHeight keeps toY at or below 0, so the panel never moves
						// below its rest place. Example: height 600, finger at 450 gives a move to
						// -150.
						if (moveSlideDownY >= popupHeight) {
							moveSlideDownY = popupHeight;
						}
						Log.d("TabHostActivity", "" + popupHeight);
						moveViewAnimation(mDetail, touchSlideDownY, moveSlideDownY - popupHeight);
					} else {
						if (isGasTypeView) {
							popupHeight = mGasType.getHeight();
							if (moveSlideDownY >= popupHeight) {
								moveSlideDownY = popupHeight;
							}
							Log.d("TabHostActivity", "" + popupHeight);
							moveViewAnimation(mGasType, touchSlideDownY, moveSlideDownY - popupHeight);
						}
					}
				} else {
					isTouchDown = true;

				}
			} else {
				// Later steps continue from the offset the last animation reached.
				if (moveSlideDownY >= popupHeight) {
					moveSlideDownY = popupHeight;
				}
				Log.d("TabHostActivity", "" + popupHeight);
				if (isDetailView) {
					moveViewAnimation(mDetail, touchSlideDownY, moveSlideDownY - popupHeight);
				} else if (isGasTypeView) {
					moveViewAnimation(mGasType, touchSlideDownY, moveSlideDownY - popupHeight);
				}
			}

		} else {
			isScroll = false;
		}
		return isScroll;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	/**
	 * Each step runs for 100 ms and holds its end position; the end handler stores that offset in
	 * touchSlideDownY as the start of the next step.
	 */
	public void moveViewAnimation(View v, float fromY, float toY) {
		TranslateAnimation anim = new TranslateAnimation(0, 0, fromY, toY);

		anim.setDuration(100);
		anim.setFillAfter(true);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isTouchMove = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				touchSlideDownY = moveSlideDownY - popupHeight;
				isTouchMove = true;
			}
		});

		v.startAnimation(anim);
	}

	/**
	 * Re-enables the detail panel once the countdown ends, if it still exists.
	 */
	public class TimerDelay extends CountDownTimer {

		public TimerDelay(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			if (mDetail != null) {
				isDetailView = true;
				mDetail.setEnabled(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public void resetTabName() {
		// Re-applies the custom title layout and shows the settings title.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		tvTitle.setText(R.string.settings);
	}

}
