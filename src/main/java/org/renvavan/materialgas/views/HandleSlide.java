/*
 * Fills this LinearLayout with the handle_slide layout at construction; both the XML constructor
 * and the code constructor get a LayoutInflater from the context and pass through config, which
 * attaches the inflated views directly under this view.
 */
package org.renvavan.materialgas.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.renvavan.gasguide.R;

public class HandleSlide extends LinearLayout{
	private LayoutInflater li;
	HandleSlide mDetailResultView;
	Context context;
	public HandleSlide(Context context, AttributeSet attrs) {
		super(context, attrs);	
		this.context=context;
		li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		config(R.layout.handle_slide);
	}
	public HandleSlide(Context context) {
		super(context);
		this.context=context;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		config(R.layout.handle_slide);
	}

	private void config(int layoutId){
		li.inflate(layoutId, this);
	}
}
