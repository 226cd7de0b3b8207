/*
 * Builds a detail panel for one gas: it shows the name, a description and an icon, loads the
 * package sizes for a sub-category from a web service on a background thread, and lets the user
 * enter an amount, a return count and a delivery date before sending an order. The response fills
 * three lists in step, so one spinner position selects a label, a product code and a product id.
 * onItemSelected copies the chosen code and id into fields that addParameters reads later.
 * sendOrder builds a query from the shared preferences file and those fields, asks for
 * confirmation, and only on OK posts it from a new thread; handler carries results back to the UI
 * thread.
 */
package org.renvavan.materialgas.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.SettingsActivity;
import org.renvavan.materialgas.TabHostActivity;
import org.renvavan.materialgas.utils.Constants;
import org.renvavan.materialgas.utils.HttpHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class represent custom view for gas detail
 */
public class DetailResultView extends LinearLayout implements View.OnTouchListener, AdapterView.OnItemSelectedListener, Constants {

    private Spinner mQSelector; //contains information about all product
    private AGAEditText mAmountField; //field for enter amount of gas
    private AGAEditText mReturnField; //field for enter the number of packages to return
    private AGATextView mDateField; //Estimated date of delivery
    private Date mDeliveryDate; //contains date of delivery
    private Button orderBtn; //button click by user which confirms the order
    /**
     * Wraps quantityList itself, so entries added by the background load appear in the spinner
     * once notifyDataSetChanged runs.
     */
    private ArrayAdapter<String> mAdapter;
    Context context;
    String gasName;
    String nameProccess;
    String gasType;
    boolean isGasLookup;//flag for determine which call to this view
    /**
     * Start-of-day milliseconds of the earliest allowed delivery day, computed once in config and
     * used as the date picker's minimum.
     */
    long minDate;
    int myYear, myMonth, myDay;
    /**
     * Holds the chosen delivery day; config sets it to the earliest allowed day, the picker opens
     * on it, and onDateSet overwrites it.
     */
    Calendar cal;
    private LayoutInflater li;
    /**
     * Static, so it is created only by the first instance whose config runs; later instances reuse
     * that popup.
     */
    private static KeyboardView sKeyboard;
    /**
     * Display format for the date field in config and for the confirmation dialog; the order query
     * uses its own yyyy-MM-dd formatter.
     */
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("dd/MM/yyyy");//date format
    SharedPreferences pref;
    /**
     * The three lists are appended together for each element of the response, so index i in each
     * refers to the same product.
     */
    ArrayList<String> productIdCode = new ArrayList<String>();//list ID product from server
    ArrayList<String> productCode = new ArrayList<String>();//list code product from server
    ArrayList<String> quantityList = new ArrayList<String>();//list names product from server
    String id;//id gas catogories by which we get the list of names of gases from the server
    String codeForSend;//code of the selected product
    String codeIdForSend;//product id for sending server ONLY!!!
    String nameGas;//for understand what to cut in spinner
    String nameGasToAlertDialog;//for display to user in alert dialog when he confirm his order

    /**
     * Used when the view is inflated from XML; only the context and inflater are set before config
     * builds the layout.
     */
    public DetailResultView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        config(R.layout.result_detail);
    }

    /**
     * Same as the constructor below, except the sub-category id is not given.
     */
    public DetailResultView(Context context, String gasName, String nameProccess, String gasType, boolean isGasLookup) {
        super(context);
        this.context = context;
        this.gasName = gasName;
        this.nameProccess = nameProccess;
        this.gasType = gasType;
        this.isGasLookup = isGasLookup;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        config(R.layout.result_detail);
    }

    public DetailResultView(Context context, String gasName, String nameProccess, String gasType, boolean isGasLookup, String id) {
        super(context);
        this.context = context;
        this.gasName = gasName;
        this.nameProccess = nameProccess;
        this.gasType = gasType;
        this.isGasLookup = isGasLookup;
        this.id = id;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // config must come last, because it reads every field assigned above.
        config(R.layout.result_detail);
    }

    /**
     * get information about gases from server and save in the list
     */
    private void getGasInfoByUrl(String id) {
        // Only the presence of an active network is checked; without one a warning dialog is shown
        // and the three lists stay empty.
        if (isValid("http://dealers.example/api/sub_products?sub_category=" + id)) {
            // Local Runnable that holds its own copy of the sub-category id for the request built
            // in run.
            class GetGasInfo implements Runnable {
                String id;

                GetGasInfo(String id) {
                    this.id = id;
                }

                @Override
                public void run() {
                    String url = "http://dealers.example/api/sub_products?sub_category=" + this.id;
                    String data = HttpHelper.getData(url);
                    try {
                        // The response must be a JSON array of objects that each carry name,
                        // quantity, product_code and id.
                        JSONArray jArray = new JSONArray(data);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject oneObject = jArray.getJSONObject(i);
                            // Only the first element's name is kept, and every label uses it: with
                            // first name N and quantities 10 and 20 the labels are "N 10" and "N
                            // 20". onItemSelected later removes N from the label again.
                            if (i == 0) {
                                nameGas = oneObject.getString("name");
                            }
                            quantityList.add(nameGas + " " + oneObject.getString("quantity"));
                            productCode.add(oneObject.getString("product_code"));
                            productIdCode.add(oneObject.getString("id"));
                        }
                        // A JSONException on any element skips this step, keeping the elements
                        // read before it; the Handler sends the refresh to the UI thread, where
                        // adapters must be changed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A new thread is started on each call; nothing waits for it, so config continues at
            // once.
            Thread t = new Thread(new GetGasInfo(id));
            t.start();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.warning));
            builder.setMessage(context.getString(R.string.no_connect));
            builder.setCancelable(true);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * check active network from user phone
     *
     * @param link this parameter is not used and can be skipped
     * @return if has access to the network it returns true
     */
    private boolean isValid(String link) {
        // Returns true whenever the system reports any active network; the request itself can
        // still fail.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }

    /**
     * configure all layout and all listeners
     */

    private void config(int layoutId) {
        // Started before the layout is built; the lists it fills are the ones the adapter below is
        // created over.
        getGasInfoByUrl(id);
        // The popup keyboard is built only once, with the context of the first instance and the
        // layout popup_keyboard.
        if (sKeyboard == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = layoutInflater.inflate(R.layout.popup_keyboard, null);
            sKeyboard = new KeyboardView(context, contentView,
                    R.drawable.bg_gray);
        }
        // Inflating with this view as root attaches the layout to it; touches on the background
        // reach onTouch's default case and are not consumed.
        View view = li.inflate(layoutId, this);
        view.setOnTouchListener(this);
        orderBtn = (Button) findViewById(R.id.btn_order);
        // The order row, the button's grandparent, stays visible only when the stored "language"
        // preference equals "da"; with nothing stored the default "" hides it.
        if (!getContext().getSharedPreferences("config_language", Context.MODE_PRIVATE).getString("language", "").equals("da")) {
            ((View) orderBtn.getParent().getParent()).setVisibility(View.GONE);
        }
        orderBtn.setTypeface(null, Typeface.BOLD);
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid("https://dealers.example/api/orders/with-reference")) {
                    // The amount is compared as text: only the exact string 0 stops the order, the
                    // value is not parsed as a number.
                    if (!mAmountField.getText().toString().trim().equals("0")) {
                        sendOrder();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.warning));
                        builder.setMessage(context.getString(R.string.alert_msg_enter_amount));
                        builder.setCancelable(true);
                        builder.setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.warning));
                    builder.setMessage(context.getString(R.string.no_connect));
                    builder.setCancelable(true);
                    builder.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            }
        });
        TextView gasName = (TextView) view.findViewById(R.id.gas_name_detail);
        gasName.setText(this.gasName);
        TextView proccessName = (TextView) view.findViewById(R.id.title_result);
        // The title joins the process name and the static TabHostActivity.nameGasWheel with a
        // hyphen.
        proccessName.setText(this.nameProccess + "-" + TabHostActivity.nameGasWheel);
        TextView txt_description = (TextView) view.findViewById(R.id.Detail_Result);
        // checkGasName returns null when the name matches none of its strings.
        txt_description.setText(checkGasName(this.gasName));
        ImageView iconResult = (ImageView) view.findViewById(R.id.icon_result);
        // gasType is compared as text with 1, 2 and 3; any other value keeps the image set in the
        // layout.
        if (gasType.equalsIgnoreCase("1")) {
            iconResult.setImageResource(R.drawable.gas_type1);
        }
        if (gasType.equalsIgnoreCase("2")) {
            iconResult.setImageResource(R.drawable.gas_type2);
        }
        if (gasType.equalsIgnoreCase("3")) {
            iconResult.setImageResource(R.drawable.gas_type3);
        }
        mQSelector = (Spinner) view.findViewById(R.id.q_selector);
        mQSelector.setPadding(0, 0, 20, 0);
        mAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, quantityList);
        mAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // The listener is attached before the adapter, so the spinner's first selection once items
        // are present reaches onItemSelected and fills the codes used for ordering.
        mQSelector.setOnItemSelectedListener(this);
        mQSelector.setAdapter(mAdapter);
        mAmountField = (AGAEditText) view.findViewById(R.id.edit_amount);
        // Both fields start at 0, and removing the key listener stops typing into them, so input
        // comes only from the popup keyboard opened in onTouch.
        mAmountField.setText("0");
        mAmountField.setKeyListener(null);
        mAmountField.setOnTouchListener(this);
        mReturnField = (AGAEditText) view.findViewById(R.id.edit_return);
        mReturnField.setText("0");
        mReturnField.setKeyListener(null);
        mReturnField.setOnTouchListener(this);
        mDateField = (AGATextView) view.findViewById(R.id.txt_d_date);
        // Earliest delivery is two days from now, pushed past a weekend: Thursday plus two is
        // Saturday, then Sunday, then Monday, where the loop stops; Friday plus two is Sunday and
        // becomes Monday.
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 2);

        while ((cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) || (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
            cal.add(Calendar.DATE, 1);
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                break;
        }
        // the start of that day: the picker fails when its minimum lies later in the day than its date
        minDate = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
        // The stored date keeps the current time of day; only its date part is shown and sent.
        mDeliveryDate = cal.getTime();
        mDateField.setText(sDateFormat.format(mDeliveryDate));
        mDateField.setOnTouchListener(this);
    }

    /**
     * open DatePicker dialog
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("NewApi")
    private void setDatePicker() {
        try {
            // The dialog opens on cal's day, so it shows the last chosen date; any exception is
            // printed and no dialog appears.
            DatePickerDialog tpd = new DatePickerDialog(context,
                    myCallBack, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // The minimum date is applied only from Honeycomb on; on older systems earlier days
            // can be picked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                tpd.getDatePicker().setMinDate(minDate);//setting minimal date which accept
            }
            tpd.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * set selected date
     */
    DatePickerDialog.OnDateSetListener myCallBack = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picked day is written into the shared cal; a Saturday moves forward two days and
            // a Sunday one day, both to the following Monday.
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                do {
                    cal.add(Calendar.DATE, 1);
                } while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
            }
            mDeliveryDate = cal.getTime();
            // Shown as day/month/year without leading zeros, with one added to Calendar's
            // zero-based month, unlike the dd/MM/yyyy text set in config.
            mDateField.setText(cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR));
        }

    };

    /**
     * listening TouchEvent for those views that need
     */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true when the touch is handled here, false so other listeners and default
        // handling still see the event.
        boolean consumed = true;
        switch (v.getId()) {
            case R.id.edit_amount:
            case R.id.edit_return:
                // Any touch action on either number field opens the keyboard under it and routes
                // its keys to that field, unless the popup is already showing.
                if (!sKeyboard.isShowing()) {
                    sKeyboard.showAsDropDown(v);
                    sKeyboard.setReceiverView(v);
                }
                break;
            case R.id.txt_d_date:
                switch (event.getAction()) {
                    // Only the down action opens the picker, so one tap opens one dialog; the
                    // other actions of that tap are left unconsumed.
                    case MotionEvent.ACTION_DOWN:
                        setDatePicker();
                        break;
                    default:
                        consumed = false;
                }
                break;
            default:
                consumed = false;
        }
        return consumed;
    }

    /**
     * return description of gas for display in TextView
     *
     * @param name - name of gas
     */
    public String checkGasName(String name) {
        // Matches the name case-insensitively against string resources in order and returns the
        // description of the first match, or null when nothing matches.
        String tempName = null;
        if (name.equalsIgnoreCase(context.getString(R.string.gas_argon))) {
            tempName = context.getString(R.string.gas_argon_description);
        }
        else if (name.equalsIgnoreCase(context.getString(R.string.gas_argon_46))) {
            tempName = context.getString(R.string.gas_argon_46_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_carbondioxide))) {
            tempName = context.getString(R.string.gas_carbondioxide_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_corgon_18))) {
            tempName = context.getString(R.string.gas_corgon_18_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_corgon_25))) {
            tempName = context.getString(R.string.gas_corgon_25_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_corgon_3))) {
            tempName = context.getString(R.string.gas_corgon_3_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_corgon_8))) {
            tempName = context.getString(R.string.gas_corgon_8_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_cronigon_S2))) {
            tempName = context.getString(R.string.gas_cronigon_s2_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_cronigon_he))) {
            tempName = context.getString(R.string.gas_cronigon_he_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_formier_10))) {
            tempName = context.getString(R.string.gas_formier_10_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_mison_18))) {
            tempName = context.getString(R.string.gas_mison_18_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_mison_2))) {
            tempName = context.getString(R.string.gas_mison_2_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_mison_25))) {
            tempName = context.getString(R.string.gas_mison_25_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_mison_2he))) {
            tempName = context.getString(R.string.gas_mison_2he_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_mison_8))) {
            tempName = context.getString(R.string.gas_mison_8_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_mison_ar))) {
            tempName = context.getString(R.string.gas_mison_ar_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_mison_h2))) {
            tempName = context.getString(R.string.gas_mison_h2_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_mison_he30))) {
            tempName = context.getString(R.string.gas_mison_he30_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_mison_n2))) {
            tempName = context.getString(R.string.gas_mison_n2_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_nitrogen))) {
            tempName = context.getString(R.string.gas_nitrogen_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_varigon_h5))) {
            tempName = context.getString(R.string.gas_varigon_h5_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_varigon_he50))) {
            tempName = context.getString(R.string.gas_varigon_he50_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_varigon_he70))) {
            tempName = context.getString(R.string.gas_varigon_he70_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.gas_argon_48))) {
            // gas_argon_48 shares the description of plain argon.
            tempName = context.getString(R.string.gas_argon_description);
        } else if (name.equalsIgnoreCase(context.getString(R.string.recommended))) {
            if (isGasLookup) {
                tempName = context.getString(R.string.gas_recommended_description);
            } else {
                tempName = context.getString(R.string.gas_recommended_description);
            }
        } else if (name.equalsIgnoreCase(context.getString(R.string.alternative))) {
            if (isGasLookup) {
                tempName = context.getString(R.string.gas_alternative_description);
            } else {
                tempName = context.getString(R.string.gas_alternative_description);
            }
        } else if (name.equalsIgnoreCase(context.getString(R.string.give_benefits))) {
            if (isGasLookup) {
                tempName = context.getString(R.string.gas_give_benefits_description);
            } else {
                tempName = context.getString(R.string.gas_give_benefits_description);
            }
        }

        return tempName;
    }

    /**
     * listening event when user selected item in Spinner
     */

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        // pos indexes quantityList, productCode and productIdCode alike, since they were filled in
        // step.
        TextView selection = (TextView) findViewById(R.id.txt_selected_qnt);
        TextView productId = (TextView) findViewById(R.id.txt_selected_id);
        productId.setText(context.getString(R.string.product) + " " + productCode.get(pos));
        codeForSend = productCode.get(pos);
        codeIdForSend = productIdCode.get(pos);
        // Removes nameGas from the label and prefixes the view's gasName: with gasName G, nameGas
        // N and label "N 10" the text becomes "G -  10". The same text is the product line in the
        // confirmation dialog.
        selection.setText(gasName + " - " + mAdapter.getItem(pos).replace(nameGas, ""));
        nameGasToAlertDialog = gasName + " - " + mAdapter.getItem(pos).replace(nameGas, "");
    }

    /**
     * listening event when nothing is selected
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * add parameters in link for sending order
     *
     * @return string parameters, or null when required contact details are missing
     */
    private String addParameters() {
        // Returns null unless customer_number, order_reference and email are all non-blank after
        // trimming; sendOrder then asks the user to fill in contact details.
        String params = null;
        String reference;
        pref = context.getSharedPreferences("config_language", Context.MODE_PRIVATE);
        reference = pref.getString("customer_number", "");
        if (!pref.getString("customer_number", "").trim().equals("") && !pref.getString("order_reference", "").trim().equals("") && !pref.getString("email", "").trim().equals("")) {
            StringBuffer query = new StringBuffer();
            query.append("?");
            // Optional fields are added only when non-empty, checked without trimming; each pair
            // ends with & except mobile, so without a phone the query ends with &.
            if (!pref.getString("alternative_address", "").equals("")) {
                query.append("address=");
                query.append(Uri.encode(pref.getString("alternative_address", "")));
                query.append("&");
            }
            if (!pref.getString("city", "").equals("")) {
                query.append("city=");
                query.append(Uri.encode(pref.getString("city", "")));
                query.append("&");
            }
            // customer_code carries the order_reference preference, while reference further down
            // carries customer_number.
            query.append("customer_code=");
            query.append(Uri.encode(pref.getString("order_reference", "")));
            query.append("&");
            query.append("delivery_at=");
            // The server receives the date as yyyy-MM-dd, e.g. day 5 of month 3 becomes
            // year-03-05.
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            query.append(formater.format(mDeliveryDate));
            query.append("&");
            query.append("email=");
            query.append(Uri.encode(pref.getString("email", "")));
            query.append("&");
            // The selected product id is the key for both amounts: with id 7, amount 3 and return
            // 1 this yields products[7]=3 and return[7]=1. The field values are appended without
            // encoding.
            query.append("products[");
            query.append(codeIdForSend);
            query.append("]=");
            query.append(mAmountField.getText().toString());
            query.append("&");
            query.append("reference=");
            query.append(Uri.encode(reference));
            query.append("&");
            query.append("return[");
            query.append(codeIdForSend);
            query.append("]=");
            query.append(mReturnField.getText().toString());
            query.append("&");
            if (!pref.getString("zip_code", "").equals("")) {
                query.append("zip_code=");
                query.append(Uri.encode(pref.getString("zip_code", "")));
                query.append("&");
            }
            if (!pref.getString("phone", "").equals("")) {
                query.append("mobile=");
                query.append(Uri.encode(pref.getString("phone", "")));
            }
            params = query.toString();
        }
        return params;
    }

    /**
     * Created while the view is constructed, so it posts to the looper of the constructing thread;
     * both background runnables use it to reach the UI.
     */
    Handler handler = new Handler();

    /**
     * open AlertDialog box for confirming or canceling sending order
     */

    public void sendOrder() {
        // The parameter map stays empty; every value travels in the query string passed to the
        // constructor.
        class SendPostOrder implements Runnable {
            String strParam;
            HashMap<String, String> parameters = new HashMap<String, String>();

            SendPostOrder(String strParam) {
                this.strParam = strParam;
            }

            @Override
            public void run() {
                // The query from addParameters is appended to the endpoint and sent with
                // HttpHelper.postData.
                String data = HttpHelper.postData("https://dealers.example/api/orders/with-reference" + strParam, parameters);
                try {
                    JSONObject jsobj = new JSONObject(data);
                    // A JSON reply containing id counts as success and shows a confirmation; any
                    // other reply shows nothing, and unparseable text only prints a stack trace.
                    if (jsobj.has("id")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                TextView myMsg = new TextView(context);
                                myMsg.setText(context.getString(R.string.order_send));
                                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                                myMsg.setTextSize(20);
                                myMsg.setPadding(10, 10, 10, 10);
                                builder.setView(myMsg);
                                builder.setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                // the screen may have closed while the order was on its way
                                if (!((Activity) context).isFinishing()) {
                                    builder.show();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // The query is built once here, before the dialog, so the values in it are the ones on
        // screen now.
        String strParams = addParameters();
        // A fresh Thread for each call, since a Thread can be started only once; it starts only
        // when OK is pressed.
        final Thread sendThread = new Thread(new SendPostOrder(strParams));
        if (strParams != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.verify_order));
            StringBuffer message = new StringBuffer();
            // Any asterisk in the customer-number label is removed before it is used in the
            // summary.
            message.append(context.getString(R.string.c_num).replace("*", ""));
            message.append(": ");
            message.append(pref.getString("customer_number", ""));
            message.append("\n");
            message.append(nameGasToAlertDialog);
            message.append("\n");
            message.append(context.getString(R.string.amount));
            message.append(": ");
            message.append(mAmountField.getText().toString());
            message.append("\n");
            message.append(context.getString(R.string.retrn));
            message.append(": ");
            message.append(mReturnField.getText().toString());
            message.append("\n");
            message.append(context.getString(R.string.d_date));
            message.append(": ");
            message.append(sDateFormat.format(mDeliveryDate));
            message.append("\n");
            message.append(context.getString(R.string.address));
            message.append(": ");
            // The address line joins the non-empty parts among address, zip code and city with
            // commas.
            if (!pref.getString("alternative_address", "").equals("")) {
                message.append(pref.getString("alternative_address", ""));
                message.append(", ");
            }
            if (!pref.getString("zip_code", "").equals("")) {
                message.append(pref.getString("zip_code", ""));
                message.append(", ");
            }
            if (!pref.getString("city", "").equals("")) {
                message.append(pref.getString("city", ""));
            }
            builder.setMessage(message.toString());
            builder.setCancelable(true);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Resetting the fields cannot change the order, because the query was
                            // fixed in the thread's Runnable when sendOrder began.
                            mAmountField.setText("0");
                            mReturnField.setText("0");
                            sendThread.start();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else {
            // Missing contact details: OK closes the slide popup and opens SettingsActivity with
            // the contactDetails extra set to true.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.warning));
            builder.setMessage(context.getString(R.string.alert_msg_if_empti_field));
            builder.setCancelable(true);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            TabHostActivity.slidePopup.animateClose();
                            Intent intent = new Intent(context, SettingsActivity.class);
                            intent.putExtra("contactDetails", true);
                            context.startActivity(intent);
                        }
                    });
            builder.show();
        }

    }

}
