/*
 * An EditText with only the code and layout-inflation constructors; it changes nothing of its
 * parent's behaviour.
 */
package org.renvavan.materialgas.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AGAEditText extends EditText {

	public AGAEditText(Context context) {
		super(context);
	}

	public AGAEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
