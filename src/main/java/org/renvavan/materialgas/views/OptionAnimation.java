package org.renvavan.materialgas.views;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class OptionAnimation {

	/**
	 * The text of the row that the lookup wheel has chosen; the result list searches by it.
	 */
	public static String textSearch;

	/**
	 * Drops a view in from one height above its place.
	 */
	public static Animation moveDropDownAnimation() {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(300);
		return anim;
	}
}
