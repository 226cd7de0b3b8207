/*
 * Builds a result panel listing gases for a process and a gas wheel name. config inflates the
 * layout, builds the list through initResultList and fills the titles from the static Title and
 * the two names. In lookup mode it also shows three gas type rows whose taps go to the hosting
 * MaterialInterface. List taps open a detail view through the same interface, but only in lookup
 * mode and only when TabHostActivity.isItemClick is set.
 */
package org.renvavan.materialgas.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.MaterialInterface;
import org.renvavan.materialgas.TabHostActivity;
import org.renvavan.materialgas.adapter.GasListAdapter;

public class ResultGasLookupView extends FrameLayout {
	GasListAdapter adapter;
	DetailResultView mDetailResultView;
	Context context;
	private LayoutInflater li;
	String nameProccess, nameGasWheel;
	boolean isGasLookup;    // share for detecting resultView is Gas Lookup View  or Gas Wheel View
	/**
	 * Static and read during config, so it must be assigned before a view is constructed; later
	 * changes do not reach views already built.
	 */
	public static String Title;
	public ResultGasLookupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		config(R.layout.result_popup_view);
	}
	public ResultGasLookupView(Context context){
		super(context);
		this.context=context;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		config(R.layout.result_popup_view);
	}
	public ResultGasLookupView(Context context, String nameGasWheel, String nameProcess, boolean isGasLookup) {
		super(context);
		this.context=context;
		// These fields are set before config because config and initResultList read them. The
		// other constructors leave the names null and isGasLookup false, so their gas type panel
		// is hidden.
		this.nameProccess = nameProcess;
		this.nameGasWheel = nameGasWheel;
		this.isGasLookup = isGasLookup;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		config(R.layout.result_popup_view);
	}
	private void config(int layoutId){
		li.inflate(layoutId, this);
		initResultList();
		TextView titleText1 = (TextView) findViewById(R.id.title_popup_result1);
		Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/LindeDaxOT-Light.otf");
		titleText1.setTypeface(type);
		titleText1.setText(Title);
		TextView titleText =(TextView) findViewById(R.id.title_popup_result);
		titleText.setTypeface(type);
		titleText.setText(nameProccess+"-"+nameGasWheel);
		Typeface type2 = Typeface.createFromAsset(this.context.getAssets(),"fonts/LindeDaxMedOT.otf");
		LinearLayout layoutGasType =(LinearLayout) findViewById(R.id.layout_description_popup);
		// The first check only toggles the visibility of the gas type panel; the second wires its
		// row handlers, which exist only in lookup mode.
		if(isGasLookup){
			layoutGasType.setVisibility(View.VISIBLE);
		}else{
			layoutGasType.setVisibility(View.GONE);
		}
		if(isGasLookup){
			LinearLayout layoutGasType1 =(LinearLayout) findViewById(R.id.layout_gastype1);
			TextView txtGasType1 = (TextView) findViewById(R.id.txt_gastype1);
			txtGasType1.setTypeface(type2);
			// The label is captured once here, so each handler passes the text the row had at
			// construction together with its position, "1" to "3".
			final String gasType1 =txtGasType1.getText().toString();
			layoutGasType1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((MaterialInterface)context).addViewGasType(mDetailResultView, gasType1, nameProccess, "1", isGasLookup);
				 }
			 });

			LinearLayout layoutGasType2 =(LinearLayout) findViewById(R.id.layout_gastype2);
			TextView txtGasType2 = (TextView) findViewById(R.id.txt_gastype2);
			txtGasType2.setTypeface(type2);
			final String gasType2 =txtGasType2.getText().toString();
			layoutGasType2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				((MaterialInterface)context).addViewGasType(mDetailResultView, gasType2, nameProccess, "2", isGasLookup);
			}
		});

			LinearLayout layoutGasType3 =(LinearLayout) findViewById(R.id.layout_gastype3);
			TextView txtGasType3 = (TextView) findViewById(R.id.txt_gastype3);
			txtGasType3.setTypeface(type2);
			final String gasType3 =txtGasType3.getText().toString();
			layoutGasType3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				((MaterialInterface)context).addViewGasType(mDetailResultView, gasType3, nameProccess, "3", isGasLookup);
			}
		});
		}

	}

	public void initResultList() {
		// The shared static result list is emptied before the new adapter is created, so entries
		// from an earlier panel do not remain in it.
		if(GasListAdapter.resultList!=null){
			GasListAdapter.resultList.clear();
		}
			adapter=new GasListAdapter(context, nameGasWheel, nameProccess, isGasLookup);
		ListView listResult=(ListView) findViewById(R.id.list_Result);
		listResult.setAdapter(adapter);
		listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				String id=adapter.getGasId(position);
				 TextView gasName = (TextView) view.findViewById(R.id.gas_name_item);
				 // The flag is reset before the callback, so one tap opens at most one detail view
				 // until something sets it again. The row's gas name, its id from getGasId and the
				 // matching resultList entry are passed on, all taken at the same position.
				 if(TabHostActivity.isItemClick&&isGasLookup){
					 TabHostActivity.isItemClick=false;
					((MaterialInterface)context).addViewDetail(mDetailResultView, gasName.getText().toString(), nameProccess, GasListAdapter.resultList.get(position), isGasLookup, id);

				 }

			}
		});
	}
}
