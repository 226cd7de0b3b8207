/*
 * Lets the user pick a welding process on a snapping seek bar and a material on a cyclic wheel,
 * then hands the chosen process to the hosting parent activity when Search is pressed. The saved
 * "language" preference picks one of two layouts: "da" gets five process stops on a 0–40 bar, and
 * any other value gets four stops on a 0–30 bar. Each layout has its own init, snap and
 * wheel-update methods. Releasing the bar snaps it, sets nameProccess and swaps the wheel's
 * adapter to the list for that process. Turning the wheel records its index in newValue and
 * rebuilds the adapter. The listeners share the progress, nameProccess and newValue fields, so
 * initView or initView2 must build the views before any snap or wheel method runs.
 */
package org.renvavan.materialgas;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sileria.android.Kit;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.adapter.MaterialAdapter;
import org.renvavan.materialgas.utils.Constants;
import org.renvavan.materialgas.views.ResultGasLookupView;

public class GasLookupActivity extends BaseActivity implements Constants {
	SeekBar mSeekBar;
	WheelView wheelMaterial;
	private MaterialAdapter adapter;
	Button bt_Search;

	TextView text_Search, text_select_process, txt_process_tig,
			txt_process_mig, txt_process_lorg, txt_process_pla, text_select,
			txt_process_purging,someTxt;

	
	/**
	 * Last value reported by the seek bar listener. It is not reset when the views are rebuilt, so
	 * a rebuild snaps the bar back to the earlier position.
	 */
	public int progress = 0;
	public boolean isProccess = false;
	public static String nameGas;
	/**
	 * Label of the selected process, compared case-insensitively against the process string
	 * resources to choose the wheel list. Both init methods start it as the TIG label, so it is
	 * set before the first lookup.
	 */
	public String nameProccess;
	/**
	 * Index last reported by the wheel's change listener, passed to every new MaterialAdapter.
	 * onResume resets it to 0 before rebuilding.
	 */
	int newValue=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Kit.init(getParent());
		pref = getSharedPreferences("config_language", MODE_PRIVATE);
		// The default is "en". Only "da", in any letter case, selects the layout with the extra
		// MIG brazing stop.
		String language = pref.getString("language", "en");
		if(language!=null && language.equalsIgnoreCase("da"))
        {
        	initView2();
        }
        else
        {
        	initView();
        }
	}

	public void showDropDownList() {
		Log.i("GasLookupActivity", "showDropDownList");
		((MaterialInterface) getParent()).addView(null, null, nameProccess, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentdata) {
	}

	/**
	 * Snaps a released position to a stop on the 0–30 bar and selects its process. For example, 12
	 * snaps to 10, selects MIG/MAG and shows someTxt, which the other stops hide. The third range
	 * is tested before the fourth, so 25 goes to plasma at 20 and purging covers 26–30 (27 snaps
	 * to 30). A value outside 0–30 clears isProccess and leaves nameProccess and the wheel
	 * unchanged.
	 */
	public void checkProcess(int progress) {
		if (progress >= 0 && progress <= 5) {
			// Calling setProgress fires onProgressChanged when the value changes, which writes the
			// snapped value back into the progress field.
			mSeekBar.setProgress(0);
			nameProccess = getString(R.string.process_tig);
			isProccess = true;
			someTxt.setVisibility(View.INVISIBLE);
		} else if (progress > 5 && progress <= 15) {
			mSeekBar.setProgress(10);
			nameProccess = getString(R.string.process_mig_mag);
			isProccess = true;
			someTxt.setVisibility(View.VISIBLE);
		} else if (progress > 15 && progress <= 25) {
			mSeekBar.setProgress(20);
			nameProccess = getString(R.string.process_plasa);
			isProccess = true;
			someTxt.setVisibility(View.INVISIBLE);
		} else if (progress >= 25 && progress <= 30) {
			mSeekBar.setProgress(mSeekBar.getMax());
			nameProccess = getString(R.string.process_purging);
			isProccess = true;
			someTxt.setVisibility(View.INVISIBLE);
		} else {
			isProccess = false;
		}

		if (isProccess) {
			changeSeekBar();
		}
	}
	
	/**
	 * Does the same on the 0–40 bar with five stops. MIG brazing takes 16–25 (snapped to 20) and
	 * plasma takes 26–35 (snapped to 30), so 35 goes to plasma, not purging. Purging covers 36–40
	 * and snaps to the maximum.
	 */
	public void checkProcess_Da(int progress) {
		if (progress >= 0 && progress <= 5) {
			mSeekBar.setProgress(0);
			nameProccess = getString(R.string.process_tig);
			isProccess = true;
			someTxt.setVisibility(View.INVISIBLE);
		} else if (progress > 5 && progress <= 15) {
			mSeekBar.setProgress(10);
			nameProccess = getString(R.string.process_mig_mag);
			isProccess = true;
			someTxt.setVisibility(View.VISIBLE);
		}  else if (progress > 15 && progress <= 25) {
			mSeekBar.setProgress(20);
			nameProccess = getString(R.string.process_mig_lodning);
			isProccess = true;
			someTxt.setVisibility(View.INVISIBLE);
		} 
		else if (progress > 25 && progress <= 35) {
			mSeekBar.setProgress(30);
			nameProccess = getString(R.string.process_plasa);
			isProccess = true;
			someTxt.setVisibility(View.INVISIBLE);
		} else if (progress >= 35 && progress <= 40) {
			mSeekBar.setProgress(mSeekBar.getMax());
			nameProccess = getString(R.string.process_purging);
			isProccess = true;
			someTxt.setVisibility(View.INVISIBLE);
		} else {
			isProccess = false;
		}

		if (isProccess) {
			changeSeekBar_Da();
		}
	}

	private int convertDipToPixels(float dips) {
		// get suitable pixels
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Scales by the display density and truncates toward zero. For example, -1 dp gives -2 px
		// at density 2.0 but -1 px at density 1.5.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float density = displayMetrics.density;
		return (int) (dips * density);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back is always consumed. An open slide popup on TabHostActivity is closed first; otherwise
      // MainActivity is brought forward with CLEAR_TOP and this activity finishes. Other keys go
      // to the default handling.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
          switch (keyCode) {
          case KeyEvent.KEYCODE_BACK: {
        	  if (TabHostActivity.slidePopup != null && TabHostActivity.slidePopup.isOpened()) {
                 TabHostActivity.slidePopup.animateClose();
              } else {
            	  Intent homeIntent = new Intent(GasLookupActivity.this,MainActivity.class);
            	  homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	  startActivity(homeIntent);
            	  finish();
              }
              return true;
          }
          }
      }
      return super.onKeyDown(keyCode, event);
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds only after a pause flagged in isPause, re-reading the language so the layout
		// follows the current preference. The wheel index restarts at 0, while progress is kept.
		if(isPause){
			newValue=0;
			pref = getSharedPreferences("config_language", MODE_PRIVATE);
			String language = pref.getString("language", "en");
			if(language!=null && language.equalsIgnoreCase("da"))
	        {
	        	initView2();
	        }
	        else
	        {
	        	initView();
	        }
			isPause=false;
		}
	}
	/**
	 * Builds the four-stop layout. The seek bar and wheel must be found before changeSeekBar and
	 * checkProcess set the wheel adapter. clearAllListResult and getDataLocal run before the first
	 * changeSeekBar, which shows the TIG list.
	 */
	public void initView() {
		setContentView(R.layout.gas_lookup);
		// / set text for process
		txt_process_tig = (TextView) findViewById(R.id.txt_process_tig);
		txt_process_tig.setText(R.string.process_tig);
		txt_process_mig = (TextView) findViewById(R.id.txt_process_mig);
		txt_process_mig.setText(R.string.process_mig_mag);
		txt_process_lorg = (TextView) findViewById(R.id.txt_process_lorg);
		txt_process_lorg.setText(R.string.process_plasa);
		txt_process_pla = (TextView) findViewById(R.id.txt_process_pla);
		txt_process_pla.setText(R.string.process_purging);
		someTxt =(TextView)findViewById(R.id.txt_txt);
		someTxt.setVisibility(View.INVISIBLE);
		add3DotToString(txt_process_tig);
		add3DotToString(txt_process_mig);
		add3DotToString(txt_process_lorg);
		add3DotToString(txt_process_pla);
		nameProccess = getString(R.string.process_tig);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar_process);
		// Stops fall every 10 units: 0 TIG, 10 MIG/MAG, 20 plasma and 30 purging, matching the
		// four process labels set above.
		mSeekBar.setMax(30);
		// Converts a -1 dp thumb offset to pixels for the current screen.
		mSeekBar.setThumbOffset(convertDipToPixels(-1f));

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Snapping happens only when the finger lifts, using the value that
				// onProgressChanged last stored.
				checkProcess(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				GasLookupActivity.this.progress = progress;
			}
		});

		// / wheel export material
		wheelMaterial = (WheelView) findViewById(R.id.wheelMaterial);
		wheelMaterial.setVisibleItems(5);
		wheelMaterial.setCyclic(true);

		// / setup data for wheel
		clearAllListResult();
		getDataLocal("", true);
		changeSeekBar();
		// //// add change for wheel
		wheelMaterial.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The index is stored before changeSeekBar runs, so the rebuilt adapter receives
				// the new position.
				GasLookupActivity.this.newValue = newValue;
				changeSeekBar();
			}
		});

		// Restores the kept progress after a rebuild. On first creation progress is 0, which
		// reselects TIG.
		checkProcess(progress);

		text_select_process = (TextView) findViewById(R.id.txt_select_process);
		text_select_process.setText(R.string.select_process);
		text_select = (TextView) findViewById(R.id.txt_select_wheel);
		text_select.setText(R.string.select_material);


		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/LindeDaxMedOT.otf");
		text_select_process.setTypeface(typeface);
		text_select.setTypeface(typeface);

		/// button search
		text_Search = (TextView) findViewById(R.id.txt_btSearch);
		text_Search.setText(R.string.search);
		bt_Search = (Button) findViewById(R.id.bt_Search);
		bt_Search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResultGasLookupView.Title = getString(R.string.right_gas_process);
				showDropDownList();
			}
		});
		
	}
	/**
	 * Runs the same sequence as initView for the Danish layout, with a separate purging label, a
	 * 0–40 bar and the Danish snap and wheel methods. getDataLocal receives the MIG brazing label
	 * instead of an empty string.
	 */
	public void initView2() {
		setContentView(R.layout.gas_lookup_da);
		// / set text for process
		txt_process_tig = (TextView) findViewById(R.id.txt_process_tig);
		txt_process_tig.setText(R.string.process_tig);
		txt_process_mig = (TextView) findViewById(R.id.txt_process_mig);
		txt_process_mig.setText(R.string.process_mig_mag);
		txt_process_lorg = (TextView) findViewById(R.id.txt_process_lorg);
		txt_process_lorg.setText(R.string.process_mig_lodning);
		txt_process_pla = (TextView) findViewById(R.id.txt_process_pla);
		txt_process_pla.setText(R.string.process_plasa);
		txt_process_purging = (TextView) findViewById(R.id.txt_process_purging);
		txt_process_purging.setText(R.string.process_purging);
		someTxt =(TextView)findViewById(R.id.txt_txt);
		someTxt.setVisibility(View.INVISIBLE);
		add3DotToString(txt_process_tig);
		add3DotToString(txt_process_mig);
		add3DotToString(txt_process_lorg);
		add3DotToString(txt_process_pla);
		add3DotToString(txt_process_purging);
		nameProccess = getString(R.string.process_tig);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar_process);
		// Five stops every 10 units: TIG, MIG/MAG, MIG brazing, plasma and purging at 40.
		mSeekBar.setMax(40);
		mSeekBar.setThumbOffset(convertDipToPixels(-1f));

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				checkProcess_Da(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				GasLookupActivity.this.progress = progress;
			}
		});

		// / wheel export material
		wheelMaterial = (WheelView) findViewById(R.id.wheelMaterial);
		wheelMaterial.setVisibleItems(5);
		wheelMaterial.setCyclic(true);

		// / setup data for wheel
		clearAllListResult();
		getDataLocal(getString(R.string.process_mig_lodning), true);
		changeSeekBar_Da();
		// //// add change for wheel
		wheelMaterial.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				GasLookupActivity.this.newValue=newValue;
				changeSeekBar_Da();
			}
		});

		checkProcess_Da(progress);

		text_select_process = (TextView) findViewById(R.id.txt_select_process);
		text_select_process.setText(R.string.select_process);
		text_select = (TextView) findViewById(R.id.txt_select_wheel);
		text_select.setText(R.string.select_material);


		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/LindeDaxMedOT.otf");
		text_select_process.setTypeface(typeface);
		text_select.setTypeface(typeface);

		/// button search
		text_Search = (TextView) findViewById(R.id.txt_btSearch);
		text_Search.setText(R.string.search);
		bt_Search = (Button) findViewById(R.id.bt_Search);
		bt_Search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResultGasLookupView.Title = getString(R.string.right_gas_process);
				showDropDownList();
							
			}
		});
	}
	

	// //// wheel method

	public void changeWheelData(ArrayList<String> list) {
		// Builds a new adapter on every call, so each wheel turn or process change replaces the
		// wheel's data together with the stored index.
		adapter = new MaterialAdapter(this,newValue, list);
		wheelMaterial.setViewAdapter(adapter);
	}

	/**
	 * Picks the list by comparing nameProccess with each process label in turn. The MIG brazing
	 * label is not tested here, and a label with no match leaves the current adapter in place.
	 */
	public void changeSeekBar() {
		if (nameProccess
				.equalsIgnoreCase(getString(R.string.process_tig))) {
			changeWheelData(resultListTig);
		} else if (nameProccess
				.equalsIgnoreCase(getString(R.string.process_mig_mag))) {
			changeWheelData(resultListMigMag);
		} else if (nameProccess
				.equalsIgnoreCase(getString(R.string.process_plasa))) {
			changeWheelData(resultListPlasma);
		} else if (nameProccess
				.equalsIgnoreCase(getString(R.string.process_purging))) {
			changeWheelData(resultListPurging);
		}
	}
	/**
	 * Adds the MIG brazing branch, which shows resultListMigBrazing, so that label has its own
	 * list on the five-stop bar.
	 */
	public void changeSeekBar_Da() {
		if (nameProccess
				.equalsIgnoreCase(getString(R.string.process_tig))) {
			changeWheelData(resultListTig);
		} else if (nameProccess
				.equalsIgnoreCase(getString(R.string.process_mig_mag))) {
			changeWheelData(resultListMigMag);
		} else if (nameProccess
				.equalsIgnoreCase(getString(R.string.process_mig_lodning))) {
			changeWheelData(resultListMigBrazing);
		}
		else if (nameProccess
				.equalsIgnoreCase(getString(R.string.process_plasa))) {
			changeWheelData(resultListPlasma);
		} else if (nameProccess
				.equalsIgnoreCase(getString(R.string.process_purging))) {
			changeWheelData(resultListPurging);
		}
	}
}
