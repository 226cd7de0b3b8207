/*
 * Checks that SearchUtil's name conversions round-trip. In each of eight languages, every gas,
 * material and process key in the gas_material.xml asset is turned into its shown name and must
 * convert back to the same key. A few fixed cases in the default language pin the separator forms,
 * case handling and results for unknown keys.
 */
package org.renvavan.materialgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavan.gasguide.R;
import org.renvavan.materialgas.utils.SearchUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchUtilTest {

	private static final String[] LANGUAGES = { "en", "da", "et", "fi", "lv", "lt", "no", "sv" };

	@Test
	public void everyGasMaterialAndProcessOfTheDataKeepsItsKeyThroughItsNameInEachLanguage() throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("gas_material.xml");
		// The \A delimiter makes the whole stream one token, so a single next call reads the
		// entire file.
		String data = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		for (String language : LANGUAGES) {
			// The "+" adds the language to the current qualifiers, so resources resolve in that
			// language.
			RuntimeEnvironment.setQualifiers("+" + language);
			Context context = RuntimeEnvironment.getApplication();
			Matcher gas = Pattern.compile("<gas name=\"(\\w+)\"").matcher(data);
			while (gas.find()) {
				String name = SearchUtil.checkConvertGasName(context, gas.group(1));
				// The language is the failure message, so a failure shows which language broke the
				// round trip.
				assertEquals(language, gas.group(1), SearchUtil.checkGasName(context, name));
			}
			Matcher material = Pattern.compile("<material type=\"(\\w+)\"").matcher(data);
			while (material.find()) {
				// Material names come from checkMaterialWheel but go back through checkGasName, so
				// the wheel form must map back to its key as well.
				String name = SearchUtil.checkMaterialWheel(context, material.group(1));
				assertEquals(language, material.group(1), SearchUtil.checkGasName(context, name));
			}
			Matcher process = Pattern.compile("<process name=\"(\\w+)\"").matcher(data);
			while (process.find()) {
				String name = new SearchUtil().checkConvertProccess(context, process.group(1));
				// Compared ignoring case, because keys and the names checkProccess returns may
				// differ in case, as "TIG" below shows.
				assertEquals(language, process.group(1).toLowerCase(), SearchUtil.checkProccess(context, name).toLowerCase());
			}
		}
	}

	@Test
	public void namesSplitAtTheSlashAndUnknownKeysGiveNothing() {
		Context context = RuntimeEnvironment.getApplication();
		// The same key gives a hyphen in the name form and " / " in the wheel form.
		assertEquals("Stainless steel-duplex", SearchUtil.checkConvertGasName(context, "stainless_duplex"));
		assertEquals("Stainless steel / duplex", SearchUtil.checkMaterialWheel(context, "stainless_duplex"));
		// A key in upper case still finds its name.
		assertEquals("Aluminium", SearchUtil.checkConvertGasName(context, "ALUMINIUM"));
		// An unknown key gives "" from the name conversions.
		assertEquals("", SearchUtil.checkConvertGasName(context, "helium"));
		assertEquals("", SearchUtil.checkMaterialWheel(context, "argon"));
		assertEquals("", SearchUtil.checkGasName(context, ""));
		// An unknown name gives null from checkProccess.
		assertNull(SearchUtil.checkProccess(context, "welding"));
		assertEquals("TIG", SearchUtil.checkProccess(context, context.getString(R.string.process_tig)));
	}
}
