/*
 * Serves as the base for the app's screens. It applies the stored language before creation,
 * records pause state for subclasses, and reads gas_material.xml into five per-process lists.
 * getDataLocal walks the XML and passes each usable material entry to addDataToList, which picks
 * the list by process. checkDataNull then filters and converts the value, and filterAddData adds
 * it only when no entry equals it ignoring case. The read never clears the lists, so callers use
 * clearAllListResult before a fresh one. changeInfo is an empty hook that subclasses override.
 */
package org.renvavan.materialgas;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Xml;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.utils.SearchUtil;
import org.xmlpull.v1.XmlPullParser;

public class BaseActivity extends Activity {
    public static boolean hasData = false;
    public static String stringGasNullData = null;
    /**
     * The config_language preferences are opened in onCreate, so changeConfigLanguage can write to
     * them.
     */
    SharedPreferences pref;
    /**
     * Localized process names, set on each getDataLocal call. addDataToList compares against them,
     * so it depends on a getDataLocal run having set them.
     */
    String proccess1;
    String proccess2;
    String proccess3;
    String proccess4;
    String proccess5;
    public boolean isCreate = false;
    /**
     * Set in onPause and never cleared here; subclasses reset it after acting on it.
     */
    public boolean isPause = false;
    boolean isgetName = false;
    /**
     * Resource ids of the gas names and the material names.
     */
    public int[] StringId = {R.string.gas_argon, R.string.gas_argon_46, R.string.gas_argon_48, R.string.gas_carbondioxide, R.string.gas_corgon_18, R.string.gas_corgon_25, R.string.gas_corgon_3, R.string.gas_corgon_8, R.string.gas_cronigon_he, R.string.gas_cronigon_he30c, R.string.gas_cronigon_S2, R.string.gas_formier_10, R.string.gas_mison_18, R.string.gas_mison_2, R.string.gas_mison_25, R.string.gas_mison_2he, R.string.gas_mison_8, R.string.gas_mison_ar, R.string.gas_mison_h2, R.string.gas_mison_he30, R.string.gas_mison_n2, R.string.gas_nitrogen, R.string.gas_varigon_h5, R.string.gas_varigon_he50, R.string.gas_varigon_he70, R.string.gas_varigon_n};
    public int[] materialsId = {R.string.material_aluminium, R.string.material_cupper, R.string.material_elektrogalvaniseret_plade, R.string.material_non_austenitic, R.string.material_stainless_austenitic, R.string.material_stainless_duplex, R.string.material_super_duplex, R.string.material_titanium, R.string.material_unalloyed, R.string.material_zinkgalvaniseret_plade};
    /**
     * One result list per process: TIG, MIG/MAG, plasma and purging, then the fifth process that
     * getDataLocal is given (MIG brazing in Danish).
     */
    ArrayList<String> resultListTig = new ArrayList<>();
    ArrayList<String> resultListMigMag = new ArrayList<>();
    ArrayList<String> resultListPlasma = new ArrayList<>();
    ArrayList<String> resultListPurging = new ArrayList<>();
    ArrayList<String> resultListMigBrazing = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.isCreate = true;
        this.pref = getSharedPreferences("config_language", MODE_PRIVATE);
        // Each screen has resources of its own: the stored language is applied to them here.
        String language = this.pref.getString("language", "");
        // An empty value means no language is stored, so the system locale stays in effect.
        if (!language.equals("")) {
            changeConfigLanguage(language);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * A "gas" tag sets the current gas name and a "process" tag sets the current process. Each
     * "material" tag gives a type attribute and a text value. Materials with the value "0", with
     * no process yet, or without an attribute are skipped. isGasLookup chooses what is collected:
     * true collects the material type, false collects the enclosing gas name. For example, with
     * process TIG, gas Argon and material Aluminium with a non-zero value, false adds Argon to the
     * TIG list and true adds Aluminium.
     */
    public void getDataLocal(String proccess5, boolean isGasLookup) {
        String resultGasName = null;
        String resultProccess = null;
        this.isgetName = false;
        XmlPullParser parser = Xml.newPullParser();
        AssetManager assetManager = getAssets();
        // These are re-read on every call, so they follow the locale currently in effect.
        this.proccess1 = getString(R.string.process_tig);
        this.proccess2 = getString(R.string.process_mig_mag);
        this.proccess3 = getString(R.string.process_plasa);
        this.proccess4 = getString(R.string.process_purging);
        this.proccess5 = proccess5;
        try {
            InputStream fIn = assetManager.open("gas_material.xml");
            InputStreamReader isr = new InputStreamReader(fIn);
            parser.setInput(isr);
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (!name.equalsIgnoreCase("gas")) {
                            if (!name.equalsIgnoreCase("process")) {
                                if (name.equalsIgnoreCase("material")) {
                                    String resultGasType = parser.getAttributeValue(0);
                                    // nextText consumes the material's text and its end tag.
                                    String tempvalue = parser.nextText();
                                    if (!isGasLookup) {
                                        if (resultProccess != null && !tempvalue.equals("0") && resultGasType != null) {
                                            addDataToList(resultProccess, resultGasName, resultGasType, resultGasName);
                                            break;
                                        }
                                    } else if (resultProccess != null && resultGasType != null && !tempvalue.equals("0")) {
                                        addDataToList(resultProccess, resultGasName, resultGasType, resultGasType);
                                        break;
                                    }
                                }
                            } else {
                                // Only the first attribute of a process or gas tag is read.
                                resultProccess = parser.getAttributeValue(0);
                                break;
                            }
                        } else {
                            resultGasName = parser.getAttributeValue(0);
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        parser.getName();
                        break;
                }
            }
            isr.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the JVM default locale and updates the resources only when their locale differs. It
     * then stores the code with commit, which writes synchronously, so the next onCreate applies
     * it.
     */
    public void changeConfigLanguage(String localId) {
        Locale mLocale = new Locale(localId);
        Locale.setDefault(mLocale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        if (!config.locale.equals(mLocale)) {
            config.locale = mLocale;
            getBaseContext().getResources().updateConfiguration(config, null);
        }
        SharedPreferences.Editor editor = this.pref.edit();
        editor.putString("language", localId);
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        this.isPause = true;
        super.onPause();
    }

    public void changeInfo() {
    }

    public void checkDataNull(ArrayList<String> list, String resultGasName, String resultGasType, String resultFinal) {
        // The gas name and the type, each passed through checkConvertGasName, must be neither
        // empty nor the text "null". The kept value then goes through checkMaterialWheel when it
        // equals the type ignoring case, and through checkConvertGasName otherwise.
        if (!SearchUtil.checkConvertGasName(getBaseContext(), resultGasName).equalsIgnoreCase("") && !SearchUtil.checkConvertGasName(getBaseContext(), resultGasName).equalsIgnoreCase("null") && !SearchUtil.checkConvertGasName(getBaseContext(), resultGasType).equalsIgnoreCase("") && !SearchUtil.checkConvertGasName(getBaseContext(), resultGasType).equalsIgnoreCase("null")) {
            if (resultFinal.equalsIgnoreCase(resultGasType)) {
                filterAddData(list, SearchUtil.checkMaterialWheel(getBaseContext(), resultFinal));
            } else {
                filterAddData(list, SearchUtil.checkConvertGasName(getBaseContext(), resultFinal));
            }
        }
    }

    /**
     * Scans the whole list, comparing ignoring case. For example, with ["Argon"], adding "ARGON"
     * leaves the list unchanged and adding "Nitrogen" appends it. An empty list takes the value
     * directly.
     */
    public void filterAddData(ArrayList<String> list, String data) {
        boolean isAdd = false;
        if (list.size() > 0) {
            int i = 0;
            while (true) {
                if (i >= list.size()) {
                    break;
                } else if (data.equalsIgnoreCase(list.get(i))) {
                    isAdd = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!isAdd) {
                list.add(data);
                return;
            }
            return;
        }
        list.add(data);
    }

    public void add3DotToString(TextView textView) {
        // A text of 12 or more characters loses its last 4 and gains "...": 15 characters become
        // the first 11 plus "...", 14 in all. Shorter texts are untouched.
        if (textView.getText().length() >= 12) {
            textView.setText(textView.getText().subSequence(0, textView.getText().length() - 4) + "...");
        }
    }

    public void clearAllListResult() {
        this.resultListTig.clear();
        this.resultListMigMag.clear();
        this.resultListPlasma.clear();
        this.resultListPurging.clear();
        this.resultListMigBrazing.clear();
    }

    public void addDataToList(String resultProccess, String resultGasName, String resultGasType, String resultFinal) {
        // Compares the XML process attribute, ignoring case, with checkProccess of each stored
        // process name in turn. The first match picks the list, and a process matching none is
        // dropped.
        if (resultProccess.equalsIgnoreCase(SearchUtil.checkProccess(getBaseContext(), this.proccess1))) {
            checkDataNull(this.resultListTig, resultGasName, resultGasType, resultFinal);
        } else if (resultProccess.equalsIgnoreCase(SearchUtil.checkProccess(getBaseContext(), this.proccess2))) {
            checkDataNull(this.resultListMigMag, resultGasName, resultGasType, resultFinal);
        } else if (resultProccess.equalsIgnoreCase(SearchUtil.checkProccess(getBaseContext(), this.proccess3))) {
            checkDataNull(this.resultListPlasma, resultGasName, resultGasType, resultFinal);
        } else if (resultProccess.equalsIgnoreCase(SearchUtil.checkProccess(getBaseContext(), this.proccess4))) {
            checkDataNull(this.resultListPurging, resultGasName, resultGasType, resultFinal);
        } else if (resultProccess.equalsIgnoreCase(SearchUtil.checkProccess(getBaseContext(), this.proccess5))) {
            checkDataNull(this.resultListMigBrazing, resultGasName, resultGasType, resultFinal);
        }
    }
}
