/*
 * Frame that inflates the list_dealer layout into itself and fills its ListView through a
 * DealerAdapter built from a list of Agent objects. Both constructors store the context and get
 * the layout inflater before calling initView, which needs both.
 */
package org.renvavan.materialgas.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.adapter.DealerAdapter;
import org.renvavan.materialgas.model.Agent;

public class DealerView extends FrameLayout {
	private Context context;
	private LayoutInflater inflater;
	private List<Agent> agents;

	public DealerView(Context context, List<Agent> agents) {
		super(context);
		this.context = context;
		this.agents = agents;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initView();
	}

	/**
	 * When inflated from XML, the list starts empty.
	 */
	public DealerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.agents = new ArrayList<Agent>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initView();
	}

	private void initView() {
		// Passing this as root attaches the layout to the frame and returns the frame, so
		// findViewById searches the inflated children.
		View view = inflater.inflate(R.layout.list_dealer, this);
		ListView lvDealer = (ListView) view.findViewById(R.id.lv_dealer);
		DealerAdapter adapter = new DealerAdapter(context, agents);
		lvDealer.setAdapter(adapter);
	}

}
