package org.renvavan.materialgas;

import android.view.View;

/**
 * Adds child views to a parent layout and removes them. The two remove methods differ only in
 * whether the removal is animated.
 */
public interface MaterialInterface {

    /**
     * Add View in LinerLayout
     * 
     * @param mLLtype
     *            - Contain View Layout
     * @param mTag
     *            - tag of the view
     * @param nameProccess
     *            - the process whose results are shown
     * @param isGasLookup
     *            - whether the gas lookup asks, rather than the material lookup
     */
    public void addView(View mLLtype, String mTag,
    	    String nameProccess, boolean isGasLookup);

    /**
     * Add View in layout with lookup gas type
     */

    public void addViewGasType(View mLLtype, String mTag,
    	    String nameProccess, String mType, boolean isGasLookup);

    /**
     * Add Detail VIew in Layout
     */
    public void addViewDetail(View viewParent, String mContent, String nameProccess, String mType, boolean isGasLookup, String gasId);
    
    /**
     * Remove View no animation
     * 
     * @param mLLtype
     */
    public void removeViewNoAnimation(final View mLLtype);

    /**
     * Remove View with animation
     * 
     * @param mLLtype
     */
    public void removeViewWithAnimation(final View mLLtype);
}
