/*
 * Lets the user pick a welding process on a seek bar that snaps to fixed stops and a gas on a
 * cyclic wheel, then asks the hosting parent activity to show the matching results. The stored
 * language preference chooses the layout: "da" gets five process stops on a bar of 0..40, and
 * anything else gets four stops on 0..30. The bar's progress is recorded on every change but acted
 * on only when a drag ends, when checkProccess or checkProccess_Da snaps it and sets nameProccess.
 * changeSeekBar or changeSeekBar_Da then maps that name to one of the inherited result lists and
 * rebuilds the wheel adapter.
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
import org.renvavan.materialgas.adapter.GasAdapter;
import org.renvavan.materialgas.views.ResultGasLookupView;

public class MaterialLookupActivity extends BaseActivity {
	TextView someTxt;

	TextView txt_process_tig, txt_process_mig, txt_process_lorg,
			txt_process_pla, txt_process_purging;

	TextView text_select, text_select_process, text_Search;
	WheelView wheelMaterial;
	SeekBar mSeekBar;
	/**
	 * Last value reported by the seek bar listener. It is read when a drag ends, and it is not
	 * reset on resume, so a rebuilt view snaps back to the earlier stop.
	 */
	public int progress = 0;
	public boolean isProccess = false;

	public static String nameGas;
	/**
	 * Label of the selected process. The changeSeekBar methods compare it case-insensitively with
	 * string resources to pick a result list, so it must not be null when they run.
	 */
	public String nameProccess;

	Button bt_Search;

	/**
	 * Latest wheel index, passed to each new GasAdapter. It is reset to 0 when the view is rebuilt
	 * on resume.
	 */
	int newValue = 0;

	private GasAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The kit is initialised with the parent activity, because this activity runs inside a
		// parent that showDropDownList casts to MaterialInterface.
		Kit.init(this.getParent());
		pref = getSharedPreferences("config_language", MODE_PRIVATE);
		String language = pref.getString("language", "en");
		// Only "da" (any case) selects the five-stop layout. The default "en" and every other
		// value get the four-stop one.
		if (language.equalsIgnoreCase("da")) {
			initView2();
		} else {
			initView();
		}
	}

	/**
	 * Hands the current process label to the parent. The parent must implement MaterialInterface,
	 * or the cast throws ClassCastException.
	 */
	public void showDropDownList() {
		((MaterialInterface) this.getParent()).addView(null, null, nameProccess,
				false);
	}

	// Snaps the seek bar to the nearest process stop and selects that process
	public void checkProccess(int progress) {
		// Branches are tried in order, so a boundary goes to the first match. For example, 12
		// snaps to 10 (MIG/MAG), 25 goes to plasma at 20, and only 26..30 reach purging. A value
		// outside 0..30 clears isProccess and leaves the name and the wheel unchanged.
		if (progress >= 0 && progress <= 5) {
			mSeekBar.setProgress(0);
			nameProccess = getString(R.string.process_tig);
			isProccess = true;
		} else if (progress > 5 && progress <= 15) {
			mSeekBar.setProgress(10);
			nameProccess = getString(R.string.process_mig_mag);
			isProccess = true;
		} else if (progress > 15 && progress <= 25) {
			mSeekBar.setProgress(20);
			nameProccess = getString(R.string.process_plasa);
			isProccess = true;
		} else if (progress >= 25 && progress <= 30) {
			// Snaps to the bar's max, which is 30 in initView.
			mSeekBar.setProgress(mSeekBar.getMax());
			nameProccess = getString(R.string.process_purging);
			isProccess = true;
		} else {
			isProccess = false;
		}
		if (isProccess)
			changeSeekBar();
	}

	/**
	 * Same snapping as checkProccess over 0..40, with stops at 0, 10, 20, 30 and max. For example,
	 * 33 snaps to 30 (plasma), 35 also stays plasma because that branch is tried first, and 36..40
	 * go to purging.
	 */
	public void checkProccess_Da(int progress) {
		if (progress >= 0 && progress <= 5) {
			mSeekBar.setProgress(0);
			nameProccess = getString(R.string.process_tig);
			isProccess = true;
		} else if (progress > 5 && progress <= 15) {
			mSeekBar.setProgress(10);
			nameProccess = getString(R.string.process_mig_mag);
			isProccess = true;
		} else if (progress > 15 && progress <= 25) {
			mSeekBar.setProgress(20);
			nameProccess = getString(R.string.process_mig_lodning);
			isProccess = true;
		} else if (progress > 25 && progress <= 35) {
			mSeekBar.setProgress(30);
			nameProccess = getString(R.string.process_plasa);
			isProccess = true;
		} else if (progress >= 35 && progress <= 40) {
			mSeekBar.setProgress(mSeekBar.getMax());
			nameProccess = getString(R.string.process_purging);
			isProccess = true;
		} else {
			isProccess = false;
		}
		if (isProccess)
			changeSeekBar_Da();
	}

	/**
	 * Multiplies by screen density and truncates toward zero. At density 2.0, -1 dip gives -2 px;
	 * at 1.5 it gives -1 px, because -1.5 truncates to -1.
	 */
	private int convertDipToPixels(float dips) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		return (int) (dips * density);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// An open slide popup is closed first. Otherwise back returns to MainActivity with
		// CLEAR_TOP and finishes this one.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (TabHostActivity.slidePopup != null
					&& TabHostActivity.slidePopup.isOpened()) {
				TabHostActivity.slidePopup.animateClose();
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			// Back is always consumed here, so the default handling doesn't also run after the
			// popup close or the restart.
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is rebuilt only when the inherited isPause flag is set, and it re-reads the
		// language preference so a changed language takes effect. Clearing the flag afterwards
		// stops later resumes from rebuilding again.
		if (isPause) {
			newValue = 0;
			pref = getSharedPreferences("config_language", MODE_PRIVATE);
			String language = pref.getString("language", "en");
			if (language.equalsIgnoreCase("da")) {
				initView2();
			} else {
				initView();
			}
			isPause = false;
		}
	}

	public void initView() {
		setContentView(R.layout.gas_lookup);
		txt_process_tig = (TextView) findViewById(R.id.txt_process_tig);
		txt_process_tig.setText(R.string.process_tig);
		txt_process_mig = (TextView) findViewById(R.id.txt_process_mig);
		txt_process_mig.setText(R.string.process_mig_mag);
		txt_process_lorg = (TextView) findViewById(R.id.txt_process_lorg);
		txt_process_lorg.setText(R.string.process_plasa);
		txt_process_pla = (TextView) findViewById(R.id.txt_process_pla);
		txt_process_pla.setText(R.string.process_purging);

		someTxt = (TextView) findViewById(R.id.txt_txt);
		someTxt.setVisibility(View.INVISIBLE);
		add3DotToString(txt_process_tig);
		add3DotToString(txt_process_mig);
		add3DotToString(txt_process_lorg);
		add3DotToString(txt_process_pla);

		// Set before the first changeSeekBar call below, which calls equalsIgnoreCase on this
		// field.
		nameProccess = getString(R.string.process_tig);

		mSeekBar = (SeekBar) this.findViewById(R.id.seekbar_process);
		mSeekBar.setMax(30);
		// A thumb offset of -1 dip, converted to pixels for this screen.
		mSeekBar.setThumbOffset(convertDipToPixels(-1));

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Acts on the stored progress only when the finger lifts, so dragging does not reload
			// the wheel at each step.
			public void onStopTrackingTouch(SeekBar seekBar) {
				checkProccess(progress);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				MaterialLookupActivity.this.progress = progress;
			}
		});

		wheelMaterial = (WheelView) findViewById(R.id.wheelMaterial);
		wheelMaterial.setVisibleItems(5);
		wheelMaterial.setCyclic(true);

		// These run before the first changeSeekBar, which reads the result lists to fill the
		// wheel.
		clearAllListResult();
		getDataLocal("", false);
		changeSeekBar();

		// Added after the first adapter is set. Each wheel move stores the index and rebuilds the
		// adapter for the current process.
		wheelMaterial.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				MaterialLookupActivity.this.newValue = newValue;
				changeSeekBar();
			}
		});

		// Applies the stored progress. On first creation it is 0, which gives TIG; after a rebuild
		// it restores the earlier stop.
		checkProccess(progress);

		text_select_process = (TextView) findViewById(R.id.txt_select_process);
		text_select_process.setText(R.string.select_process);
		text_select = (TextView) findViewById(R.id.txt_select_wheel);
		text_select.setText(R.string.select_gas);

		Typeface type2 = Typeface.createFromAsset(getAssets(),
				"fonts/LindeDaxMedOT.otf");
		text_select_process.setTypeface(type2);
		text_select.setTypeface(type2);

		text_Search = (TextView) findViewById(R.id.txt_btSearch);
		text_Search.setText(R.string.search);
		bt_Search = (Button) findViewById(R.id.bt_Search);
		bt_Search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result view's static title is set before the parent is asked to show the
				// results.
				ResultGasLookupView.Title = getString(R.string.right_gas_process);
				showDropDownList();
			}
		});
	}

	/**
	 * Danish variant of initView. It adds a MIG lodning label and a fifth purging label, uses a
	 * bar of 0..40, and uses the _Da methods.
	 */
	public void initView2() {
		setContentView(R.layout.gas_lookup_da);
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

		someTxt = (TextView) findViewById(R.id.txt_txt);
		someTxt.setVisibility(View.INVISIBLE);
		add3DotToString(txt_process_tig);
		add3DotToString(txt_process_mig);
		add3DotToString(txt_process_lorg);
		add3DotToString(txt_process_pla);
		add3DotToString(txt_process_purging);

		nameProccess = getString(R.string.process_tig);

		mSeekBar = (SeekBar) this.findViewById(R.id.seekbar_process);
		// A max of 40 gives five stops at 0, 10, 20, 30 and 40, matching checkProccess_Da.
		mSeekBar.setMax(40);
		mSeekBar.setThumbOffset(convertDipToPixels(-1));

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				checkProccess_Da(progress);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				MaterialLookupActivity.this.progress = progress;
			}
		});

		wheelMaterial = (WheelView) findViewById(R.id.wheelMaterial);
		wheelMaterial.setVisibleItems(5);
		wheelMaterial.setCyclic(true);

		clearAllListResult();
		// Passes the MIG lodning label here, where initView passes an empty string.
		getDataLocal(getString(R.string.process_mig_lodning), false);
		changeSeekBar_Da();

		wheelMaterial.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				MaterialLookupActivity.this.newValue = newValue;
				changeSeekBar_Da();
			}
		});

		checkProccess_Da(progress);

		text_select_process = (TextView) findViewById(R.id.txt_select_process);
		text_select_process.setText(R.string.select_process);
		text_select = (TextView) findViewById(R.id.txt_select_wheel);
		text_select.setText(R.string.select_gas);

		Typeface type2 = Typeface.createFromAsset(getAssets(),
				"fonts/LindeDaxMedOT.otf");
		text_select_process.setTypeface(type2);
		text_select.setTypeface(type2);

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
	 * Builds a new adapter on each call from the current wheel index and the chosen list. The log
	 * line calls size(), so a null list throws here.
	 */
	public void changeWheelData(ArrayList<String> listResult) {
		adapter = new GasAdapter(this, newValue, listResult);
		Log.d("MaterialLookupActivity", newValue + "/" + listResult.size());
		wheelMaterial.setViewAdapter(adapter);
	}

	/**
	 * The MIG lodning label has no branch here. A name that matches no branch leaves the wheel
	 * adapter unchanged.
	 */
	public void changeSeekBar() {
		if (nameProccess.equalsIgnoreCase(getString(R.string.process_tig))) {
			changeWheelData(resultListTig);
		} else if (nameProccess.equalsIgnoreCase(getString(R.string.process_mig_mag))) {
			changeWheelData(resultListMigMag);
		} else if (nameProccess.equalsIgnoreCase(getString(R.string.process_plasa))) {
			changeWheelData(resultListPlasma);
		} else if (nameProccess.equalsIgnoreCase(getString(R.string.process_purging))) {
			changeWheelData(resultListPurging);
		}
	}

	/**
	 * The same as changeSeekBar, plus the MIG lodning stop backed by resultListMigBrazing.
	 */
	public void changeSeekBar_Da() {
		// initView2 sets nameProccess to TIG before its first call here, so the name is never null
		// on that path.
		if (nameProccess.equalsIgnoreCase(getString(R.string.process_tig))) {
			changeWheelData(resultListTig);
		} else if (nameProccess
				.equalsIgnoreCase(getString(R.string.process_mig_mag))) {
			changeWheelData(resultListMigMag);
		} else if (nameProccess.equalsIgnoreCase(getString(R.string.process_mig_lodning))) {
			changeWheelData(resultListMigBrazing);
		} else if (nameProccess.equalsIgnoreCase(getString(R.string.process_plasa))) {
			changeWheelData(resultListPlasma);
		} else if (nameProccess
				.equalsIgnoreCase(getString(R.string.process_purging))) {
			changeWheelData(resultListPurging);
		}
	}
}
