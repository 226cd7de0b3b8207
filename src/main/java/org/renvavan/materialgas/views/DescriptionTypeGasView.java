/*
 * Linear layout that inflates the result_detail layout into itself, whether built from code or
 * from XML. Each constructor sets the inflater before calling config, which uses it.
 */
package org.renvavan.materialgas.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.renvavan.gasguide.R;

public class DescriptionTypeGasView extends LinearLayout {
	Context context;

	private LayoutInflater li; 

	public DescriptionTypeGasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		config(R.layout.result_detail);
	}

	public DescriptionTypeGasView(Context context) {
		super(context);
		this.context = context;
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		config(R.layout.result_detail);
	}
	

	private void config(int layoutId) {
		// With this as root, the inflated views become children of this layout.
		li.inflate(layoutId, this);
	}
	
}
