/*
 * Translates between lowercase underscore keys for materials, gases and welding processes and
 * their localized display text from Android string resources, in both directions.
 * checkConvertGasName, checkMaterialWheel and checkConvertProccess turn a key into text, while
 * checkGasName and checkProccess turn displayed text back into a key by comparing it, ignoring
 * case, against the current resource values, so results follow the device locale. Material text
 * can be passed through checkMaterial, which rewrites a slash-separated label into a dash-joined
 * one. No state is kept; every call reads resources again.
 */
package org.renvavan.materialgas.utils;

import android.content.Context;

import java.util.StringTokenizer;

import org.renvavan.gasguide.R;

public class SearchUtil {

	/**
	 * Turns a key into display text. Material keys go through checkMaterial with "/", so their
	 * text can differ from checkMaterialWheel's raw resource, while gas keys return the resource
	 * unchanged. A null str throws NullPointerException because equalsIgnoreCase is called on it.
	 */
	public static  String checkConvertGasName(Context context,String str){
		String tempName = "";
		// Keys match ignoring case, so "Argon" or "ARGON" select the same branch as "argon".
		if(str.equalsIgnoreCase("unalloyed")){
			tempName  = checkMaterial(context, R.string.material_unalloyed, "/");
		}else if(str.equalsIgnoreCase("stainless_austenitic")){
			tempName  = checkMaterial(context, R.string.material_stainless_austenitic, "/");
		}else if(str.equalsIgnoreCase("stainless_duplex")){
			tempName  = checkMaterial(context, R.string.material_stainless_duplex, "/");
		}else if(str.equalsIgnoreCase("aluminium")){
			tempName  = checkMaterial(context, R.string.material_aluminium, "/");
		}else if(str.equalsIgnoreCase("cupper")){
			tempName  = checkMaterial(context, R.string.material_cupper, "/");
		}else if(str.equalsIgnoreCase("titanium")){
			tempName  = checkMaterial(context, R.string.material_titanium, "/");
		}else if(str.equalsIgnoreCase("non_austenitic")){
			tempName  = checkMaterial(context, R.string.material_non_austenitic, "/");
		}else if(str.equalsIgnoreCase("super_duplex")){
			tempName  = checkMaterial(context, R.string.material_super_duplex, "/");
		}else if(str.equalsIgnoreCase("elektrogalvaniseret_plade")){
			tempName  = checkMaterial(context, R.string.material_elektrogalvaniseret_plade, "/");
		}else if(str.equalsIgnoreCase("zinkgalvaniseret_plade")){
			tempName  = checkMaterial(context, R.string.material_zinkgalvaniseret_plade, "/");
		}else if(str.equalsIgnoreCase("argon")){
			// Gas branches start here; each returns the resource text as stored, with no
			// splitting.
			tempName  = context.getString(R.string.gas_argon);
		}else if(str.equalsIgnoreCase("argon_46")){
			tempName  = context.getString(R.string.gas_argon_46);
		}else if(str.equalsIgnoreCase("carbondioxide")){
			tempName  = context.getString(R.string.gas_carbondioxide);
		}else if(str.equalsIgnoreCase("corgon_18")){
			tempName  = context.getString(R.string.gas_corgon_18);
		}else if(str.equalsIgnoreCase("corgon_25")){
			tempName  = context.getString(R.string.gas_corgon_25);
		}else if(str.equalsIgnoreCase("corgon_3")){
			tempName  = context.getString(R.string.gas_corgon_3);
		}else if(str.equalsIgnoreCase("corgon_8")){
			tempName  = context.getString(R.string.gas_corgon_8);
		}else if(str.equalsIgnoreCase("cronigon_s2")){
			tempName  = context.getString(R.string.gas_cronigon_S2);
		}else if(str.equalsIgnoreCase("cronigon_he")){
			tempName  = context.getString(R.string.gas_cronigon_he);
		}else if(str.equalsIgnoreCase("formier_10")){
			tempName  = context.getString(R.string.gas_formier_10);
		}else if(str.equalsIgnoreCase("mison_18")){
			tempName  = context.getString(R.string.gas_mison_18);
		}else if(str.equalsIgnoreCase("mison_2")){
			tempName  = context.getString(R.string.gas_mison_2);
		}else if(str.equalsIgnoreCase("mison_25")){
			tempName  = context.getString(R.string.gas_mison_25);
		}else if(str.equalsIgnoreCase("mison_2he")){
			tempName  = context.getString(R.string.gas_mison_2he);
		}else if(str.equalsIgnoreCase("mison_8")){
			tempName  = context.getString(R.string.gas_mison_8);
		}else if(str.equalsIgnoreCase("mison_ar")){
			tempName  = context.getString(R.string.gas_mison_ar);
		}else if(str.equalsIgnoreCase("mison_h2")){
			tempName  = context.getString(R.string.gas_mison_h2);
		}else if(str.equalsIgnoreCase("mison_he30")){
			tempName  = context.getString(R.string.gas_mison_he30);
		}else if(str.equalsIgnoreCase("mison_n2")){
			tempName  = context.getString(R.string.gas_mison_n2);
		}else if(str.equalsIgnoreCase("nitrogen")){
			tempName  = context.getString(R.string.gas_nitrogen);
		}else if(str.equalsIgnoreCase("varigon_h5")){
			tempName  = context.getString(R.string.gas_varigon_h5);
		}else if(str.equalsIgnoreCase("varigon_he50")){
			tempName  = context.getString(R.string.gas_varigon_he50);
		}else if(str.equalsIgnoreCase("varigon_he70")){
			tempName  = context.getString(R.string.gas_varigon_he70);
		}else if(str.equalsIgnoreCase("argon_48")){
			tempName  = context.getString(R.string.gas_argon_48);
		}
		
		// Stays "" when the key matches none of the branches.
		return tempName;
	}
	

	
	/**
	 * Handles only the ten material keys and returns the raw resource text, so a gas key such as
	 * "argon" yields "".
	 */
	public static String checkMaterialWheel(Context context,String str){
		String tempName = "";
		
		if(str.equalsIgnoreCase("unalloyed")){
			tempName  = context.getString(R.string.material_unalloyed);
		}else if(str.equalsIgnoreCase("stainless_austenitic")){
			tempName  = context.getString(R.string.material_stainless_austenitic);
		}else if(str.equalsIgnoreCase("stainless_duplex")){
			tempName  = context.getString(R.string.material_stainless_duplex);
		}else if(str.equalsIgnoreCase("aluminium")){
			tempName  = context.getString(R.string.material_aluminium);
		}else if(str.equalsIgnoreCase("cupper")){
			tempName  = context.getString(R.string.material_cupper);
		}else if(str.equalsIgnoreCase("titanium")){
			tempName  = context.getString(R.string.material_titanium);
		}else if(str.equalsIgnoreCase("non_austenitic")){
			tempName  = context.getString(R.string.material_non_austenitic);
		}else if(str.equalsIgnoreCase("super_duplex")){
			tempName  = context.getString(R.string.material_super_duplex);
		}else if(str.equalsIgnoreCase("elektrogalvaniseret_plade")){
			tempName  = context.getString(R.string.material_elektrogalvaniseret_plade);
		}else if(str.equalsIgnoreCase("zinkgalvaniseret_plade")){
			tempName  = context.getString(R.string.material_zinkgalvaniseret_plade);
		}
		
		return tempName;
	}
	
	/**
	 * Reverse of checkConvertGasName: it compares the input with the full raw resource text, not
	 * with checkMaterial's dash-joined output. Material text from checkConvertGasName therefore
	 * maps back only when the two forms are equal. Each branch calls getString, so an unmatched
	 * string costs 34 resource lookups.
	 */
	public static String checkGasName(Context context,String str){
		String tempName = "";
		// Empty input returns "" without any resource lookups.
		if(!str.equalsIgnoreCase("")){
			if(str.equalsIgnoreCase(context.getString(R.string.material_unalloyed))){
				tempName  = "unalloyed";
			}else if(str.equalsIgnoreCase(context.getString(R.string.material_stainless_austenitic))){
				tempName  = "stainless_austenitic";
			}else if(str.equalsIgnoreCase(context.getString(R.string.material_stainless_duplex))){
				tempName  = "stainless_duplex";
			}else if(str.equalsIgnoreCase(context.getString(R.string.material_aluminium))){
				tempName  = "aluminium";
			}else if(str.equalsIgnoreCase(context.getString(R.string.material_cupper))){
				tempName  = "cupper";
			}else if(str.equalsIgnoreCase(context.getString(R.string.material_titanium))){
				tempName  = "titanium";
			}else if(str.equalsIgnoreCase(context.getString(R.string.material_non_austenitic))){
				tempName  = "non_austenitic";
			}else if(str.equalsIgnoreCase(context.getString(R.string.material_super_duplex))){
				tempName  = "super_duplex";
			}else if(str.equalsIgnoreCase(context.getString(R.string.material_elektrogalvaniseret_plade))){
				tempName  = "elektrogalvaniseret_plade";
			}else if(str.equalsIgnoreCase(context.getString(R.string.material_zinkgalvaniseret_plade))){
				tempName  = "zinkgalvaniseret_plade";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_argon))){
				tempName  = "argon";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_argon_46))){
				tempName  = "argon_46";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_carbondioxide))){
				tempName  = "carbondioxide";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_corgon_18))){
				tempName  = "corgon_18";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_corgon_25))){
				tempName  = "corgon_25";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_corgon_3))){
				tempName  = "corgon_3";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_corgon_8))){
				tempName  = "corgon_8";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_cronigon_S2))){
				tempName  = "cronigon_s2";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_cronigon_he))){
				tempName  = "cronigon_he";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_formier_10))){
				tempName  = "formier_10";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_mison_18))){
				tempName  = "mison_18";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_mison_2))){
				tempName  = "mison_2";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_mison_25))){
				tempName  = "mison_25";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_mison_2he))){
				tempName  = "mison_2he";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_mison_8))){
				tempName  = "mison_8";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_mison_ar))){
				tempName  = "mison_ar";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_mison_h2))){
				tempName  = "mison_h2";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_mison_he30))){
				tempName  = "mison_he30";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_mison_n2))){
				tempName  = "mison_n2";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_nitrogen))){
				tempName  = "nitrogen";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_varigon_h5))){
				tempName  = "varigon_h5";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_varigon_he50))){
				tempName  = "varigon_he50";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_varigon_he70))){
				tempName  = "varigon_he70";
			}else if(str.equalsIgnoreCase(context.getString(R.string.gas_argon_48))){
				tempName  = "argon_48";
			}
		}
		return tempName;
	}

	/**
	 * Maps displayed process text back to a key. Unlike the material and gas methods it returns
	 * null, not "", when nothing matches, so callers must check for null. The "TIG" key is
	 * uppercase while the others are lowercase, and checkConvertProccess still accepts it because
	 * it also ignores case.
	 */
	public static String checkProccess(Context context,String str){
		// null is the result for unmatched text.
		String tempName  = null;
		if(str.equalsIgnoreCase(context.getString(R.string.process_tig))){
			tempName  = "TIG";
		}else if(str.equalsIgnoreCase(context.getString(R.string.process_mig_mag))){
			tempName  = "mig_mag";
		}else if(str.equalsIgnoreCase(context.getString(R.string.process_plasa))){
			tempName  = "plasa";
		}else if(str.equalsIgnoreCase(context.getString(R.string.process_purging))){
			tempName  = "purging";
		}else if(str.equalsIgnoreCase(context.getString(R.string.process_mig_lodning))){
			tempName  = "mig_lodning";
		}
		return tempName;
	}

	
	// Splits the resource string on the symbol and joins the two parts with a dash
	public static String checkMaterial(Context context,int id,String symbol){
		String tempName1 = "";
		String tempName2 = "";
		// id must be a valid string resource id; otherwise getString throws.
		String tempString = context.getString(id);
		int index = 0;
		// Resource text reading "null" in any case skips tokenizing, leaving both parts empty, so
		// the method returns "".
		if(tempString!= null && 
				!tempString.trim().equals(" ") && !tempString.trim().equalsIgnoreCase("null")){
			// StringTokenizer treats every character of symbol as a delimiter and drops empty
			// tokens, so "A//B" gives only the tokens "A" and "B", and leading or trailing slashes
			// are ignored.
			StringTokenizer tokeniszer = new StringTokenizer(tempString, symbol);
			while(tokeniszer.hasMoreTokens()){
				// index alternates 1 then 2 and is reset to 0, so odd tokens overwrite tempName1
				// and even tokens overwrite tempName2. With "A / B / C" the steps give tempName1
				// "A", then tempName2 "B", then tempName1 "C", and the result is "C-B". Only one
				// or two parts give the plain order.
				index ++;
				if (index == 1) {
					tempName1 = tokeniszer.nextToken().trim();
				} else {
					// Trimming here means "A / " produces a second token " " that trims to "", so
					// the result is just "A".
					tempName2 = tokeniszer.nextToken().trim();
					index = 0;
				}
			}
		}
		// For "Steel / Iron" the two trimmed parts give "Steel-Iron".
		String result = tempName1 + "-"+ tempName2;
		// When there is no usable second part the dash is left off, so "Titanium" returns
		// "Titanium" rather than "Titanium-".
		if(tempName2.equalsIgnoreCase("")){
			result = tempName1;
		}
		return result;
	}
	
	/**
	 * Unlike the other methods this one is not static, so callers need a SearchUtil instance. It
	 * is the inverse of checkProccess and returns null for an unknown key; a null str throws
	 * NullPointerException.
	 */
	public String checkConvertProccess(Context context,String str){
		String tempName  = null;
		if(str.equalsIgnoreCase("TIG")){
			tempName  = context.getString(R.string.process_tig);
		}else if(str.equalsIgnoreCase("mig_mag")){
			tempName  = context.getString(R.string.process_mig_mag);
		}else if(str.equalsIgnoreCase("plasa")){
			tempName  = context.getString(R.string.process_plasa);
		}else if(str.equalsIgnoreCase("purging")){
			tempName  = context.getString(R.string.process_purging);
		}else if(str.equalsIgnoreCase("mig_lodning")){
			tempName  = context.getString(R.string.process_mig_lodning);
		}
		// null is returned when the key matches none of the five processes.
		return tempName;
	}

}
