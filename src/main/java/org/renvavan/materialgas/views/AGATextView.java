/*
 * A TextView with only the code and layout-inflation constructors; it changes nothing of its
 * parent's behaviour.
 */
package org.renvavan.materialgas.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AGATextView extends TextView {

	public AGATextView(Context context) {
		super(context);
	}

	public AGATextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
