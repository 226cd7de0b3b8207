/*
 * Lets the user build a product order as a list of rows, each a six-digit product code and an
 * amount, and send it as a message through an HTTP POST. Rows are created by addOrderFileds,
 * tracked in forDelete, and checked by the two ifValid methods, which write the shared flags
 * ifValidProductField and ifValidAmountField that the plus, minus and send buttons then read.
 * Sending runs in order: sendPostRequest builds the parameters from saved preferences, stores a
 * thread in sendThread, and viewInfoAlertDialog asks for confirmation before starting it. The
 * network call runs off the UI thread and reports success back through handler.
 */
package org.renvavan.materialgas;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.utils.Constants;
import org.renvavan.materialgas.utils.HttpHelper;
import org.renvavan.materialgas.views.AGAEditText;
import org.renvavan.materialgas.views.KeyboardView;

@SuppressWarnings("deprecation")
public class OrderActivity extends Activity implements Constants {

	Button btnSend;
	Context context;
	Button btnPlus;
	Button btnMinus;
	LinearLayout ordelList;
    /**
     * One entry per order row in display order; the last entry is the row currently being edited,
     * and the watchers and the minus button act on it.
     */
    ArrayList<BoxLinearLayout> forDelete;
    /**
     * Holds the contact details (customer number, email, address and so on) read when the order is
     * built, in spite of the file name.
     */
    SharedPreferences pref;
    /**
     * Built by sendPostRequest and started only from the confirmation dialog.
     */
    Thread sendThread;
    /**
     * Shared validity flags; each ifValid method overwrites one of them, so they describe
     * whichever field was checked most recently, not the whole order.
     */
    boolean ifValidProductField = false;
    boolean ifValidAmountField = false;
    
    /**
     * Created while the activity is being constructed on the UI thread, so runnables posted from
     * the send thread run on the UI thread.
     */
    Handler handler = new Handler();
    ScrollView orderScroll;
    // Only checks for an active network; the link itself is not contacted.
    private boolean isValid(String link) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null)
			return true;
		return false;
	}
	
	/**
	 * Static, so one popup keyboard is shared by every instance of this screen and is created only
	 * the first time one is opened.
	 */
	private static KeyboardView sKeyboard;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order);
        context = this;
        ordelList = (LinearLayout) findViewById(R.id.product_list);
        ordelList.setFocusableInTouchMode(true);
        orderScroll = (ScrollView) findViewById(R.id.order_scroll);
        forDelete = new ArrayList<BoxLinearLayout>();
        
        btnPlus = (Button)findViewById(R.id.btn_plus);
        // Stays hidden until the watchers find the first row valid.
        btnPlus.setVisibility(View.GONE);
        btnMinus = (Button)findViewById(R.id.btn_minus);
        btnSend = (Button) findViewById(R.id.btn_send);
        
        ImageView btnHome = (ImageView) findViewById(R.id.btn_home);
        btnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
		
		pref = getSharedPreferences("config_language", Context.MODE_PRIVATE);
		
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Rechecks rows only while both flags are still true, so once a row fails the
				// flags keep that row's result; if they start false, nothing is rechecked and the
				// warning is shown.
				for (BoxLinearLayout f : forDelete) {
				  if(ifValidProductField && ifValidAmountField){
					ifValidProductField(f.getFieldEnterProduct());
					ifValidAmountField(f.getFieldEnterAmount());
				  }
				}
				if(ifValidProductField && ifValidAmountField){
					// The URL is not used by isValid; only the presence of an active network
					// decides this branch.
					if (isValid("https://dealers.example/api/messages/without-dealer")) {
						sendPostRequest();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle(context.getString(R.string.warning));
			        	builder.setMessage(context.getString(R.string.no_connect));
						builder.setCancelable(true);
						builder.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.show();

					}
				} else {
					String msg = "";
					// A product failure takes precedence, so only one reason is shown even when
					// both fields are wrong.
					if(!ifValidProductField){
						msg = getString(R.string.alt_order_alert_msg);
					} else if(!ifValidAmountField){
						msg = getString(R.string.alert_msg_enter_amount);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(
							OrderActivity.this);
					builder.setTitle(getString(R.string.warning));
					builder.setMessage(msg);
					builder.setCancelable(true);
					builder.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			}
		});
        // Created before the first row exists, so touch listeners installed by setKeyboard find a
        // keyboard to show.
        if (sKeyboard == null) {
            View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popup_keyboard, null);

            sKeyboard = new KeyboardView(this, contentView, R.drawable.bg_gray);
        }
        addOrderFileds();
        btnPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				for (BoxLinearLayout f : forDelete) {
					if(ifValidProductField && ifValidAmountField){
						ifValidProductField(f.getFieldEnterProduct());
						ifValidAmountField(f.getFieldEnterAmount());
					}
				 }
				// A new row is added only when every row rechecked so far passed both checks.
				if(ifValidProductField && ifValidAmountField){
					addOrderFileds();
					btnPlus.setVisibility(View.GONE);
					// The new row starts empty, so both flags are cleared; the plus button
					// reappears only after the watchers on the new row find it valid.
					ifValidAmountField = false;
					ifValidProductField = false;
				} else {
					String msg = "";
					if(!ifValidProductField){
						msg = getString(R.string.alt_order_alert_msg);
					} else if(!ifValidAmountField){
						msg = getString(R.string.alert_msg_enter_amount);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this);
					builder.setTitle(getString(R.string.warning));
					builder.setMessage(msg);
					builder.setCancelable(true);
					builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
					});
					builder.show();
				}
			}
		});
        btnMinus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row is hidden rather than removed from the layout, then dropped from
				// forDelete. At least two rows are needed here, because the new last row is read
				// right after the removal; the minus button is hidden once one row is left.
				forDelete.get(forDelete.size()-1).getLr().setVisibility(View.GONE);
				forDelete.remove(forDelete.size()-1);
				// Revalidates the row that is now last, so the plus button matches its state.
				ifValidAmountField(forDelete.get(forDelete.size()-1).getFieldEnterAmount());
				ifValidProductField(forDelete.get(forDelete.size()-1).getFieldEnterProduct());
				if(ifValidAmountField && ifValidProductField){
					btnPlus.setVisibility(View.VISIBLE);
				} else{
					btnPlus.setVisibility(View.GONE);
				}
				if(forDelete.size() == 1){
					btnMinus.setVisibility(View.INVISIBLE);
				}
			}
		});
       
    }

    /**
     * Valid only when the text is exactly six characters and does not parse to zero: "012345"
     * passes, "000000" and "12345" fail.
     */
    private void ifValidProductField(EditText view) {
		if(view.getText().length()==6 && Integer.parseInt(view.getText().toString()) != 0){
			ifValidProductField = true;
		} else{
			ifValidProductField = false;
		}
	}

	/**
	 * Valid for one to six characters with a non-zero value: "5" passes, "" and "0" fail. The
	 * input filter already caps the length at six.
	 */
	private void ifValidAmountField(EditText view) {
		if(view.getText().length()<=6 && view.getText().length() != 0 && Integer.parseInt(view.getText().toString()) != 0){
			ifValidAmountField = true;
		} else{
			ifValidAmountField = false;
		}
	}

	private void viewInfoAlertDialog() {
      	// Captured now so that the OK button starts the thread that belongs to this dialog, even
      	// if sendThread is replaced later.
      	final Thread send = sendThread;
      	AlertDialog.Builder builder = new AlertDialog.Builder(this); 
      	builder.setTitle(getString(R.string.verify_order));
      	StringBuffer str = new StringBuffer(100);
      	str.append(getString(R.string.product));
      	str.append("\n");
    	// Each row is shown as code(amount), for example "123456(10)", one per line.
    	for (BoxLinearLayout box : forDelete) {
          	str.append(box.getFieldEnterProduct().getText().toString());
          	str.append("(");
          	str.append(box.getFieldEnterAmount().getText().toString());
          	str.append(")\n");
        }
    	str.append(getString(R.string.address));
    	str.append(": ");
    	// Address parts that are empty are skipped; with zip "1234" and city "Town" and no street,
    	// the line reads "1234, Town".
    	if(!pref.getString("alternative_address", "").equals("")){
    		str.append(pref.getString("alternative_address", ""));
    		str.append(", ");
    	}
    	if(!pref.getString("zip_code", "").equals("")){
    		str.append(pref.getString("zip_code", ""));
    		str.append(", ");
    	}
    	if(!pref.getString("city", "").equals("")){
    		str.append(pref.getString("city", ""));
    	}
      	builder.setMessage(str.toString());
      	builder.setCancelable(true); 
      	builder.setPositiveButton(android.R.string.ok, 
      				       new DialogInterface.OnClickListener() { 
      						public void onClick(DialogInterface dialog, int id) { 
      							dialog.dismiss(); 
      							// sendThread is set by sendPostRequest just before this dialog is shown. A
      							// Thread can be started only once, so each confirmed send starts the
      							// one built for its own dialog.
      							send.start();
      						} 
      					    }); 
      	builder.setNegativeButton(android.R.string.cancel, 
      								   new DialogInterface.OnClickListener() { 
      									public void onClick(DialogInterface dialog, int id) { 
      										dialog.dismiss(); 
      									} 
      								   });
      	builder.show(); 
    }
    
    /**
     * Returns null unless customer number, order reference and email are all non-blank after
     * trimming; callers treat null as incomplete contact details.
     */
    private HashMap<String, String> getParameters() {
    	HashMap<String, String> parameters = null;
    	if (!"".equals(pref.getString("customer_number", "").trim()) && !"".equals(pref.getString("order_reference", "").trim()) && !"".equals(pref.getString("email", "").trim())){
	    	parameters = new HashMap<String, String>();
	    	parameters.put("subject", "Bestilling fra Gas guide");
	    	// Defaults to "dk" when no language is stored; "da" becomes "dk" and "et" becomes
	    	// "ee", and any other code is passed through unchanged.
	    	String lang = pref.getString("language", "dk");
	    	if(lang.equals("da")){
	    		lang = "dk";
	    	} 
	    	if(lang.equals("et")){
	    		lang = "ee";
	    	}
	    	parameters.put("region", lang);
	    	StringBuffer str = new StringBuffer(100);
	    	str.append("Reference: ");
	    	str.append(pref.getString("customer_number", ""));
	    	str.append("\n");
	    	str.append("Delivery: ");
	    	// The delivery date is the current device date, for example "05/03/2024" in
	    	// day/month/year form.
	    	SimpleDateFormat sDateFormat = new SimpleDateFormat("dd/MM/yyyy");
	        Calendar cal = Calendar.getInstance(); 
	    	str.append(sDateFormat.format(cal.getTime()));
	    	str.append("\n");
	    	str.append("mobile: ");
	    	str.append(pref.getString("phone", ""));
	    	str.append("\n");
	    	str.append("address: ");
	    	str.append(pref.getString("alternative_address", ""));
	    	str.append("\n");
	    	str.append("zip_code: ");
	    	str.append(pref.getString("zip_code", ""));
	    	str.append("\n");
	    	str.append("city: ");
	    	str.append(pref.getString("city", ""));
	    	str.append("\n");
	    	str.append("customer_code: ");
	    	str.append(pref.getString("order_reference", ""));
	    	str.append("\n");
	    	// Each row becomes a "code:amount" line at the end of the body, for example
	    	// "123456:10".
	    	for (BoxLinearLayout box : forDelete) {
	          	str.append(box.getFieldEnterProduct().getText().toString());
	          	str.append(":");
	          	str.append(box.getFieldEnterAmount().getText().toString());
	          	str.append("\n");
	        }
	    	parameters.put("body", str.toString());
    	}
    	return parameters;
	}
    
	private void sendPostRequest() {
		
		// Runs on sendThread; success is detected only by a non-null result from postData, and a
		// null result shows nothing to the user.
		class SendPostOrder implements Runnable {
			HashMap<String, String> parameters;

			SendPostOrder(HashMap<String, String> parameters) {
				this.parameters = parameters;
			}

			@Override
			public void run() {
				if (HttpHelper.postData("https://dealers.example/api/messages/without-dealer", parameters) != null) {
					// Dialogs must be built on the UI thread, so the success message is posted
					// through handler.
					handler.post(new Runnable() {

						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							TextView myMsg = new TextView(context);
							myMsg.setText(context.getString(R.string.order_send)); 
							myMsg.setGravity(Gravity.CENTER_HORIZONTAL); 
							myMsg.setTextSize(20); 
							myMsg.setPadding(10, 10, 10, 10);
							builder.setView(myMsg);
							builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
							// the screen may have closed while the order was on its way
							if (!isFinishing()) {
								builder.show();
							}
						}
					});
				} 
			}
		};
		HashMap<String, String> parameters = getParameters();
		// The thread is only created here; it is started from the confirmation dialog, so
		// cancelling sends nothing.
		if(parameters != null){
			sendThread = new Thread(new SendPostOrder(parameters));
			viewInfoAlertDialog();
		} else{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
        	builder.setTitle(context.getString(R.string.warning));
        	builder.setMessage(context.getString(R.string.alert_msg_if_empti_field));
			builder.setCancelable(true);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// After the warning, opens settings with the contactDetails extra so
							// the missing fields can be filled in.
							Intent intent = new Intent(context, SettingsActivity.class);
							intent.putExtra("contactDetails", true);
							context.startActivity(intent);
						}
					});
			builder.show();
		}
	}
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void addOrderFileds(){
    	// Each row is a horizontal container holding the product field and the amount field.
    	LinearLayout lr = new LinearLayout(this);
    	lr.setOrientation(LinearLayout.HORIZONTAL);
    	LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	lprms.setMargins(30, 5, 30, 5);
    	lr.setLayoutParams(lprms);
		AGAEditText fieldCodeProduct = new AGAEditText(this);
		// Both fields use MATCH_PARENT width with weights 0.3 and 0.7, which share the row width
		// between them.
		fieldCodeProduct.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	fieldCodeProduct.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_textield1));
        } else {
        	fieldCodeProduct.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_textield1));
        }
        fieldCodeProduct.setTextSize(16);
        fieldCodeProduct.setHintTextColor(Color.parseColor("#D3D3D3"));
        fieldCodeProduct.setHint(getResources().getString(R.string.enter_product_hint));
        fieldCodeProduct.setPadding(15, 0, 5, 0);
        fieldCodeProduct.setSingleLine(true);
        // Caps product codes at six characters, the exact length ifValidProductField requires.
        fieldCodeProduct.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        // Input comes only from the popup keyboard, not the system keyboard.
        setKeyboard(fieldCodeProduct);
        lr.addView(fieldCodeProduct);
        
        AGAEditText fieldAmount = new AGAEditText(this);
        LinearLayout.LayoutParams	paramsFieldAmount = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f);
        paramsFieldAmount.setMargins(15, 0, 0, 0);
        fieldAmount.setLayoutParams(paramsFieldAmount);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	fieldAmount.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_textield1));
        } else {
        	fieldAmount.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_textield1));
        }
        fieldAmount.setTextSize(16);
        fieldAmount.setHintTextColor(Color.parseColor("#D3D3D3"));
        fieldAmount.setHint(getResources().getString(R.string.amount));
        fieldAmount.setPadding(15, 0, -1, 0);
        fieldAmount.setSingleLine(true);
        // Caps amounts at six characters, matching the upper bound in ifValidAmountField.
        fieldAmount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        setKeyboard(fieldAmount);
        
        lr.addView(fieldAmount);
        ordelList.addView(lr);
        BoxLinearLayout box = new BoxLinearLayout();
        box.setLr(lr);
        box.setFieldEnterProduct(fieldCodeProduct);
        box.setFieldEnterAmount(fieldAmount);
        // Appended last, so this row becomes the one the watchers and the minus button act on.
        forDelete.add(box);
        // The minus button appears once there is more than one row to remove.
        if(forDelete.size()>1){
        	btnMinus.setVisibility(View.VISIBLE);
        } 
        // Must run after the box is added, because it attaches to the last entry of forDelete.
        setListenerOnChangedAmoundField();
        // Posted so the scroll happens after the new row has been laid out and the view is tall
        // enough.
        orderScroll.post(new Runnable() {
            @Override
            public void run() {
            	orderScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
    
    /**
     * Attaches watchers to the newest row's two fields. Both watchers validate whatever row is
     * last in forDelete at the time of the edit and show the plus button only when both of its
     * fields pass.
     */
    public void setListenerOnChangedAmoundField(){
    	forDelete.get(forDelete.size()-1).getFieldEnterProduct()
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Both fields are checked on every edit, because the plus button depends
						// on both flags together.
						ifValidProductField(forDelete.get(forDelete.size()-1).getFieldEnterProduct());
						ifValidAmountField(forDelete.get(forDelete.size()-1).getFieldEnterAmount());
						if(ifValidProductField && ifValidAmountField){
							btnPlus.setVisibility(View.VISIBLE);
						} else{
							btnPlus.setVisibility(View.GONE);
						}
					}
				});
    	forDelete.get(forDelete.size()-1).getFieldEnterAmount()
		.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				ifValidProductField(forDelete.get(forDelete.size()-1).getFieldEnterProduct());
				ifValidAmountField(forDelete.get(forDelete.size()-1).getFieldEnterAmount());
				if(ifValidProductField && ifValidAmountField){
					btnPlus.setVisibility(View.VISIBLE);
				} else{
					btnPlus.setVisibility(View.GONE);
				}
			}
		});
    }
    
    /**
     * Groups a row's container with its two fields, so a row can be hidden or read as one unit.
     */
    public class BoxLinearLayout {
    	private LinearLayout lr;
    	private AGAEditText fieldEnterProduct;
    	private AGAEditText fieldEnterAmount;
		public void setLr(LinearLayout lr) {
			this.lr = lr;
		}
		public LinearLayout getLr() {
			return lr;
		}
		public void setFieldEnterProduct(AGAEditText fieldEnterProduct) {
			this.fieldEnterProduct = fieldEnterProduct;
		}
		public AGAEditText getFieldEnterProduct() {
			return fieldEnterProduct;
		}
		public void setFieldEnterAmount(AGAEditText fieldEnterAmount) {
			this.fieldEnterAmount = fieldEnterAmount;
		}
		public AGAEditText getFieldEnterAmount() {
			return fieldEnterAmount;
		}
    }
    
    /**
     * Returns false at once when filled is already false, otherwise true only if the trimmed text
     * is non-empty; chaining filled = ifEmptyField(a, filled) over several fields yields true only
     * when all are filled.
     */
    public boolean ifEmptyField(EditText view, boolean filled){
    	if (!filled) return filled;
        if (view.getText().toString().trim().length() == 0) {
            filled = false;
        } else {
            filled = true;
        }
        return filled;
    }
    
    /**
     * Clearing the key listener stops the system keyboard from taking input in this field.
     */
    public void setKeyboard(EditText edt) {
        edt.setKeyListener(null);
        edt.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is shown under the touched field and that field becomes its
                // receiver; touches while it is open are consumed without changing the receiver.
                if (!sKeyboard.isShowing()) {
                    sKeyboard.showAsDropDown(v);
                    sKeyboard.setReceiverView(v);
                }
                return true;
            }
        });
        edt.setKeyListener(null);
    }
}
