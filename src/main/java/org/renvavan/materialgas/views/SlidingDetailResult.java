/*
 * A SlidingTray whose only constructor takes XML attributes and inflates the result_detail layout
 * into itself through config, using the LayoutInflater obtained from the context.
 */
package org.renvavan.materialgas.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.sileria.android.SlidingTray;

import org.renvavan.gasguide.R;

public class SlidingDetailResult extends SlidingTray {

	SlidingDetailResult mDetailResultView;
	Context context;
	private LayoutInflater li;
	public SlidingDetailResult(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		config(R.layout.result_detail);
	}

	private void config(int layoutId){
		li.inflate(layoutId, this);
	}

}
