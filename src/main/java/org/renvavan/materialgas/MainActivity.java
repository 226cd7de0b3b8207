package org.renvavan.materialgas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dk.peldatec.hgads.HGAds;

import java.util.Locale;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.utils.Constants;

public class MainActivity extends Activity implements View.OnClickListener,
	Constants, View.OnTouchListener, GestureDetector.OnGestureListener {

    private String				mLocale;

    /**
     * NONE_SQUARE means no tab chosen; FIRST_SQUARE to FOURTH_SQUARE name the tab picked by the
     * last tap.
     */
    public int					numberFirstChooseTab	= NONE_SQUARE;
    /**
     * angleTo is the animation target, angleFrom its start and angleToOld the last resting angle,
     * all in degrees and unbounded.
     */
    private float				angleTo				= 0;
    private float				angleToOld				= 0;
    private float				angleFrom				= 0;
    private int					touchDownX				= 0;
    private int					touchDownY				= 0;
    /**
     * Touch angle in degrees from checkTouchSquare, compared with the wheel rotation in
     * changeImagebg.
     */
    private float				result				= 0;
    private long				timeFling				= 0;
    private float				angleFling				= 0;
    GestureDetector				mDetector;
    private int					countPoint				= 0;
    private Point				touchPoint1			= new Point(0, 0);
    private Point				touchPoint2			= new Point(0, 0);
    private Point				touchPoint3			= new Point(0, 0);
    private boolean				isStopMove			= false;
    private boolean				isFling				= false;
    private boolean				isFlingLeft			= false;
    ImageView					ivWheel; // The image wheel
    RotateAnimation				rote; // Animation

    private float				angleTemp; // The angle appropriate to how the tab is rotated
    // Force when throwing (fling) on the screen will stop moving automatically
    private TimerDelayFling		timer;

    private View				btnContact;
    private View				btnSetting;
    private FrameLayout			mAdsContainer;

    private boolean				isChooseTab			= false;

    private HGAds				mAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// setting Locale
	final SharedPreferences shared = getSharedPreferences(
		"config_language", MODE_PRIVATE);
	// An empty value means no saved language, and the system locale is kept.
	mLocale = shared.getString("language", "");
	if (!mLocale.equals("")) {
	    Locale locale = new Locale(mLocale);
	    Locale.setDefault(locale);
	    Configuration config = getResources().getConfiguration();
	    // Updates resources only when the locale differs, and before setContentView so the layout
	    // inflates with it.
	    if (!config.locale.equals(locale)) {
		config.locale = locale;
		getResources().updateConfiguration(config, null);
	    }
	}
	// setting detector for image wheel
	mDetector = new GestureDetector(this);

	setContentView(R.layout.main);
	// get image wheel
	ivWheel = (ImageView) findViewById(R.id.ivWheel);
	ivWheel.setImageResource(R.drawable.wheel_default);
	ivWheel.setOnTouchListener(this);

	btnContact = findViewById(R.id.btn_contact);
	btnContact.setOnClickListener(this);
	// The contact button is shown only for the "da" language setting.
	btnContact.setVisibility(mLocale.equals("da") ? View.VISIBLE
		: View.GONE);

	btnSetting = findViewById(R.id.btn_setting);
	btnSetting.setOnClickListener(this);

	mAdsContainer = (FrameLayout) findViewById(R.id.v_ad);
	mAds = new HGAds(this, mLocale, mAdsContainer);
	
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onResume() {
	super.onResume();

	// clear cookie
	CookieSyncManager.createInstance(this);
	CookieManager cookieManager = CookieManager.getInstance();
	cookieManager.removeAllCookie();
	mAds.show();

    }

    @Override
    public void onPause() {
	super.onPause();
	mAds.hide();
    }

    @Override
    public void onClick(View v) {
	Intent intent;
	switch (v.getId()) {
	case R.id.btn_contact:
	    intent = new Intent(this, TabHostActivity.class).putExtra(
		    "open_tab", "about");
	    startActivity(intent);
	    // Both buttons close this screen after opening the next.
	    finish();
	    break;
	case R.id.btn_setting:
	    startActivity(new Intent(this, SettingsActivity.class));
	    finish();
	    break;
	default:
	    break;
	}
    }

    /**
     * onTouchListener
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
	boolean result = false;
	switch (v.getId()) {
	case R.id.ivWheel:
	    // onDown returns true, so the detector keeps receiving the rest of the gesture.
	    result = mDetector.onTouchEvent(event);
	    break;
	}
	return result;
    }

    /**
     * Animation of ImageView wheel
     */
    public void animationImage() {
	RotateAnimation anim = new RotateAnimation(angleFrom, angleTo,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	anim.setDuration(200);
	anim.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationStart(Animation animation) {

	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {

	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		// Allows a tap to choose a tab once the drag step has finished.
		isStopMove = true;// ending rotate img
	    }
	});
	// Keeps the wheel at the end angle. Rotation lives only in the animation, so each new one must
	// start from angleFrom.
	anim.setFillAfter(true);
	ivWheel.startAnimation(anim);
    }

    /**
     * Animation when fling
     */
    public void animationFling() {
	RotateAnimation anim = new RotateAnimation(angleFrom, angleTo,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	anim.setDuration(250);
	anim.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationStart(Animation animation) {

	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {

	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		// ending animation + mRunable => still fling
		if (isFling) {
		    ivWheel.post(mRunable);
		} else {
		    // ending animation + no fling => call to complete turning
		    // the tab
		    angleFrom = angleTo;
		    // The fling has ended: the reached angle becomes the new resting angle, and the wheel
		    // counts as stopped only after another 300 ms.
		    angleToOld = angleTo;
		    TimerDelayStopMove timer = new TimerDelayStopMove(300, 100);
		    timer.start();
		}
	    }
	});
	anim.setFillAfter(true);

	ivWheel.setAnimation(anim);
	anim.start();
    }

    // The animation will be invoked when users turn script tabs
    public void animationChooseItem() {
	RotateAnimation anim = new RotateAnimation(angleFrom, angleTo,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	anim.setDuration(200);
	anim.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationStart(Animation animation) {

	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {

	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		String openTab = null;
		// After the turning animation is completed,
		// starting each appropriate activity depending on
		// $ NumberFirstChooseTab variable (Initial value = 0)
		if (isChooseTab) {
		    switch (numberFirstChooseTab) {
		    case FIRST_SQUARE:
			openTab = "material_lookup";
			break;
		    case SECOND_SQUARE:
			openTab = "about";
			break;
		    case THIRD_SQUARE:
			openTab = "dealer";
			break;
		    case FOURTH_SQUARE:
			openTab = "gas_lookup";
			break;
		    default:
			break;
		    }
		    Intent intent;
		    if (openTab.equals("dealer")) {
			intent = new Intent(MainActivity.this, DealerActivity.class);
			startActivity(intent);

		    } else if (openTab.equals("about")) {
			// For the "da" language the about slot opens ordering and keeps this screen. Other
			// languages open the about tab and close this screen.
			if (mLocale.equals("da")) {
			    intent = new Intent(MainActivity.this, OrderActivity.class);
			    startActivity(intent);
			} else {
			    intent = new Intent(MainActivity.this, TabHostActivity.class).putExtra("open_tab", "about");
			    startActivity(intent);
			    finish();
			}
		    } else {
			intent = new Intent(MainActivity.this, TabHostActivity.class)
			.putExtra("open_tab", openTab);
			startActivity(intent);
		    }
		    reset();
		}
	    }
	});

	anim.setFillAfter(true);
	ivWheel.startAnimation(anim);
    }

    /**
     * Interface with MotionEvent
     */
    @Override
    public boolean onDown(MotionEvent e) {
	// when touch
	if (isFling) {
	    isFling = false;
	} else {
	    isStopMove = true;
	}
	// Coordinates are relative to the wheel view, matching the centre used in checkTouchSquare.
	touchDownX = (int) e.getX();
	touchDownY = (int) e.getY();// Get the initial touch point
	countPoint = 0; // a new gesture starts its steps from this point

	return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	    float velocityY) {
	// When fling
	float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY
		* velocityY);// Take speed
	countPoint = 0;

	touchPoint1.x = ivWheel.getWidth() / 2 + ivWheel.getLeft();
	touchPoint1.y = ivWheel.getHeight() / 2 + ivWheel.getTop();// center
								   // of the wheel

	if (Math.abs(velocity) >= 100) {
	    // Maps speed linearly to a step angle: 3000 px/s gives 22.5 degrees per animation step.
	    // Speeds below 100 px/s are not treated as a fling.
	    angleTemp = (Math.abs(velocity) * 45 / 6000);// Set % = 45, need to
							 // divide maxVel = 6000
	    angleFling = angleTemp;
	    checkDirectFling();// Check turn left - right When fling

	    angleToOld = angleTo;
	    isFling = true; // assign boolen isFling
	    if (isFlingLeft) {
		angleTo = angleToOld - angleTemp;
	    } else {
		angleTo = angleToOld + angleTemp;
	    }

	    // a timer; an earlier fling's timer stops first
	    if (timer != null) {
		timer.cancel();
	    }
	    timer = new TimerDelayFling((long) Math.abs(velocity) * 6, 50);
	    timer.start();
	    ivWheel.post(mRunable);
	}
	return true;

    }

    /**
     * Timer's fling- simulate the slow flow of rotation movement
     */

    public class TimerDelayFling extends CountDownTimer { // A tool
							  // CountDownTimer

	public TimerDelayFling(long millisInFuture, long countDownInterval) { // Description
							      // CountDownTimer
	    super(millisInFuture, countDownInterval); // millisInFuture time
		    // countDownInterval time to wait time of execution
	    timeFling = millisInFuture;
	}

	@Override
	public void onFinish() {
	    isFling = false; // when ending countdown, assign isFling false to
			     // stop fling
	    angleToOld = angleTo;

	}

	@Override
	public void onTick(long millisUntilFinished) {

	    // The last half of the countdown slows the wheel. The step shrinks by
	    // angleFling*25/remaining, so braking grows as time runs out. Reaching zero ends the fling
	    // early; timer here is the outer field, the latest fling timer.
	    if (millisUntilFinished <= timeFling / 2) {
		angleTemp = angleTemp - (angleFling * 25 / millisUntilFinished);
		if (angleTemp <= 0) {
		    angleTemp = 0;
		    isFling = false;
		    timer.cancel();
		}
	    } else if (millisUntilFinished >= (timeFling * 2 / 3)) {
		angleTemp = angleTemp + (angleFling * 50 / millisUntilFinished);
		// Caps the step at 60 degrees and raises angleFling to the value that hit the cap, which
		// makes later braking steps larger.
		if (angleTemp >= 60) {
		    angleFling = angleTemp;
		    angleTemp = 60;
		}
	    }

	}
    };

    Runnable mRunable = new Runnable() { // posted on the wheel view
			     // while the fling lasts
	public void run() {
	    // Each pass animates one 250 ms step from angleFrom to angleTo, then moves the target on
	    // by the current step and reposts itself until isFling is cleared.
	    if (isFling) {
		animationFling(); // call animationFling()
		angleToOld = angleTo;
		angleFrom = angleTo;
		if (isFlingLeft) {
		    angleTo = angleToOld - angleTemp;
		} else {
		    angleTo = angleToOld + angleTemp;
		}

		ivWheel.post(this); // post again
	    }
	}
    };

    @Override
    public void onLongPress(MotionEvent e) {// When long press

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	    float distanceY) {
	// The first scroll of a gesture pairs the down point with the current one; after that, the
	// last point becomes the previous one. countPoint is reset by onDown and onFling.
	if (countPoint == 0) {
	    touchPoint2.x = (int) e1.getX();
	    touchPoint2.y = (int) e1.getY();

	    touchPoint3.x = (int) e2.getX();
	    touchPoint3.y = (int) e2.getY();
	    countPoint++;
	} else {
	    touchPoint2.x = touchPoint3.x;
	    touchPoint2.y = touchPoint3.y;

	    touchPoint3.x = (int) e2.getX();
	    touchPoint3.y = (int) e2.getY();
	}
	// when not flinging
	if (!isFling) {
	    isStopMove = false;
	    angleToOld = angleTo;
	    angleFrom = angleTo;

	    // The drag step is the change in clockwise angle between the previous and latest touch
	    // points, e.g. moving from 80 to 95 turns the wheel 15 degrees clockwise.
	    angleTemp = (float) (getAngle(ivWheel.getWidth() / 2,
		    ivWheel.getHeight() / 2, touchPoint3.x, touchPoint3.y) - getAngle(
		    ivWheel.getWidth() / 2, ivWheel.getHeight() / 2,
		    touchPoint2.x, touchPoint2.y));
	    angleTo = angleToOld + angleTemp;

	    animationImage();
	}
	return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {// Just single tap
	// A tap chooses a tab only when the wheel is at rest.
	if (isStopMove) {
	    returnPositionBegin(); // call returnPositionBegin()
	    isChooseTab = true;
	}
	return false;
    }

    /**
     * Get returnPosition of rotate Image
     */
    public void returnPositionBegin() {

	// Must run first: it stores the touch angle in result, which changeImagebg reads.
	checkTouchSquare(); // Install the square where you touch
	float checkAngle;
	// Turns the resting angle into a positive angle below 360, e.g. -100 becomes 260 and 370
	// becomes 10. A negative exact multiple of 360 gives 360.
	if (angleToOld < 0) {

	    float absAngleTo = Math.abs(angleToOld) % 360;
	    checkAngle = 360 - absAngleTo;

	} else {

	    checkAngle = angleToOld % 360;

	}
	changeImagebg(checkAngle);// Install the representative image (Tread:
				  // Bottom: Choose a script)
	animationChooseItem();
    }

    /**
     * Install the representative image
     * 
     * @param temp
     */

    private void changeImagebg(float temp) {
	// Compares the touch angle (result) with the wheel's current rotation (temp) to find which
	// 90-degree quadrant of the wheel was touched. With temp 0, result 0-90 picks tab 2, 90-180
	// tab 3, 180-270 tab 4 and above 270 tab 1. Later branches may override this first check. If
	// none matches, numberFirstChooseTab and angleTo keep their previous values.
	if (result >= temp && result < temp + 90) {
	    numberFirstChooseTab = SECOND_SQUARE;
	    ivWheel.setImageResource(R.drawable.wheel_about);
	}
	if (temp >= 270 && temp < 360) {
	    if (result >= temp - 270 && result < temp - 180) {
		numberFirstChooseTab = THIRD_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_setting);
	    } else if (result >= temp - 180 && result < temp - 90) {
		numberFirstChooseTab = FOURTH_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_lookup);
	    } else if (result >= temp - 90 && result < temp) {
		numberFirstChooseTab = FIRST_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_material);
	    }
	    if (result <= temp - 270 || result > temp) {
		numberFirstChooseTab = SECOND_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_about);
	    }
	} else if (temp >= 180 && temp < 270) {
	    if (result <= temp - 180 || result > temp + 90) {
		numberFirstChooseTab = THIRD_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_setting);
	    } else if (result >= temp - 180 && result < temp - 90) {
		numberFirstChooseTab = FOURTH_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_lookup);
	    } else if (result >= temp - 90 && result < temp) {
		numberFirstChooseTab = FIRST_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_material);
	    }
	} else if (temp >= 90 && temp < 180) {
	    if (result >= temp + 90 && result < temp + 180) {
		numberFirstChooseTab = THIRD_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_setting);
	    } else if (result <= temp - 90 || result > 180 + temp) {
		numberFirstChooseTab = FOURTH_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_lookup);
	    } else if (result >= temp - 90 && result < temp) {
		numberFirstChooseTab = FIRST_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_material);
	    }
	} else if (temp >= 0 && temp < 90) {
	    if (result >= temp + 90 && result < temp + 180) {
		numberFirstChooseTab = THIRD_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_setting);
	    } else if (result >= temp + 180 && result < temp + 270) {
		numberFirstChooseTab = FOURTH_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_lookup);
	    } else if (result <= temp || result > temp + 270) {
		numberFirstChooseTab = FIRST_SQUARE;
		ivWheel.setImageResource(R.drawable.wheel_material);
	    }
	}

	// Turn:

	angleFrom = temp;
	// Each tab settles at the centre of its quadrant, a multiple of -90 offset by -45, so tab 3
	// animates to -225.
	switch (numberFirstChooseTab) {
	case FIRST_SQUARE:
	    angleTo = -45f;
	    break;
	case SECOND_SQUARE:
	    angleTo = -135f;
	    break;
	case THIRD_SQUARE:
	    angleTo = -225f;
	    break;
	case FOURTH_SQUARE:
	    angleTo = -315f;
	    break;
	}
    }

    /**
     * Reset all Variable to default
     */
    public void reset() {
	angleTo = 0;

	// Stores the chosen tab's resting angle as its positive equivalent, e.g. tab 2 rests at -135,
	// kept as 225. This must run before numberFirstChooseTab is cleared. angleTo and angleFrom
	// restart at 0.
	switch (numberFirstChooseTab) {
	case NONE_SQUARE:
	    angleToOld = 0f;
	    break;
	case FIRST_SQUARE:
	    angleToOld = 315f;
	    break;
	case SECOND_SQUARE:
	    angleToOld = 225f;
	    break;
	case THIRD_SQUARE:
	    angleToOld = 135f;
	    break;
	case FOURTH_SQUARE:
	    angleToOld = 45f;
	    break;
	}

	angleFrom = 0;
	touchDownX = 0;
	touchDownY = 0;

	isStopMove = true;
	isFling = false;
	isChooseTab = false;

	numberFirstChooseTab = NONE_SQUARE;
    }

    /**
     * Checking the square of the swipe is belonged to what angle
     */
    public float checkTouchSquare() {

	result = (float) getAngle((ivWheel.getWidth() / 2),
		(ivWheel.getHeight() / 2), touchDownX, touchDownY);

	return result;

    }

    /**
     * Get Angle when touch on the square, the square is the square begin
     * centarl tab. Angle of rotate img wheel is used angle of "result" value is
     * compared to get appropriate angle of the wheel center. Get content when
     * touch
     * 
     * @param centerX
     *            . X-coordinate of center point.
     * @param centerY
     *            . Y-coordinate of center point.
     * @param x
     *            . X-coordinate of inspected point.
     * @param y
     *            . Y-coordinate of inspected point.
     * @return Angle of inspected point with the center point.
     */
    public double getAngle(float centerX, float centerY, float x, float y) {
	// Returns the touch angle in degrees, measured clockwise on screen from the direction to the
	// right of the centre, because screen y grows downward and is negated first. A point directly
	// below the centre gives 90, directly left gives 180, directly above gives 270, and directly
	// right gives 360 rather than 0.
	double deltaX = (x - centerX);
	double deltaY = -(y - centerY);

	double inRads = Math.atan2(deltaY, deltaX);

	if (inRads < 0)
	    inRads = Math.abs(inRads);
	else
	    inRads = 2 * Math.PI - inRads;

	return Math.toDegrees(inRads);
    }

    /**
     * Angle of a point around the center point, in radians
     */
    public double getAngleDirect(float centerX, float centerY, float x, float y) {
	double deltaX = (x - centerX);
	double deltaY = -(y - centerY);

	double inRads = Math.atan2(deltaY, deltaX);

	if (inRads < 0)
	    inRads = Math.abs(inRads);
	else
	    inRads = -inRads;

	return inRads;
    }

    /**
     * Checking direction fling: go left or go right
     */
    public void checkDirectFling() {

	// The sign of the cross product of centre, previous and latest point gives the turning
	// direction. Integer arithmetic truncates a value of magnitude 1 to 0, and zero leaves the
	// previous direction unchanged.
	float tempCheck = ((touchPoint1.x - touchPoint3.x) * (touchPoint2.y - touchPoint3.y) - (touchPoint1.y - touchPoint3.y)
		* (touchPoint2.x - touchPoint3.x)) / 2;
	if (tempCheck > 0) {
	    isFlingLeft = false;
	} else if (tempCheck < 0) {
	    isFlingLeft = true;
	}
    }

    /**
     * Time delay stop move
     * 
     * 
     */

    public class TimerDelayStopMove extends CountDownTimer { // TImer Object
							     // Description:
							     // CountDownTimer

	public TimerDelayStopMove(long millisInFuture, long countDownInterval) {
	    super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
	    isStopMove = true;

	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
		confirmExit();
		// consumed, so the key itself does not close the screen before the user answers
		return true;
	    }
	}
	return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
	AlertDialog.Builder alert = new AlertDialog.Builder(this);
	alert.setTitle(R.string.exit);
	alert.setMessage(getString(R.string.exit_app_confirm));
	alert.setPositiveButton(android.R.string.ok,
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
			finish();
		    }
		});
	alert.setNegativeButton(android.R.string.cancel,
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
			// Canceled.
			dialog.cancel();
		    }
		});

	alert.show();
    }

}
