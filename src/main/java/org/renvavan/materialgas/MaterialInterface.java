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
     * @param mNumber
     *            - Number of children of LinerLayout use for ID of child
     * @param isSubType
     *            - whether the view is a sub type
     */
    public void addView(View mLLtype, String mTag,
    	    String mNumber, boolean isSubType);

    /**
     * Add View in layout with lookup gas type
     */

    public void addViewGasType(View mLLtype, String mTag,
    	    String mContentID, String mType, boolean isPlateForceType);

    /**
     * Add Detail VIew in Layout
     */
    public void addViewDetail(View viewParent, String mContent, String mTag, String mType, boolean isRemove, String mCodeMaterial);
    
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
