/*
 * Builds the handle for the detail result panel: either constructor gets a LayoutInflater from the
 * context and calls config, which inflates detail_result_handle with this LinearLayout as parent,
 * so the layout's views become direct children of this view.
 */
package org.renvavan.materialgas.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.renvavan.gasguide.R;

public class HandleDetailSlide extends LinearLayout{
	private LayoutInflater li;
	HandleDetailSlide mDetailResultView;
	Context context;
	public HandleDetailSlide(Context context, AttributeSet attrs) {
		super(context, attrs);	
		this.context=context;
		li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		config(R.layout.detail_result_handle);
	}
	public HandleDetailSlide(Context context) {
		super(context);
		this.context=context;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		config(R.layout.detail_result_handle);
	}

	private void config(int layoutId){
		li.inflate(layoutId, this);
	}
}
