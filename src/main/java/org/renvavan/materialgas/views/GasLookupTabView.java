/*
 * Inflates the about layout into this LinearLayout from either constructor and has no behavior
 * beyond it.
 */
package org.renvavan.materialgas.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.renvavan.gasguide.R;

public class GasLookupTabView extends LinearLayout {
    Context context;
    private LayoutInflater li;

    public GasLookupTabView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        config(R.layout.about);
    }

    public GasLookupTabView(Context context) {
        super(context);
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        config(R.layout.about);
    }

    /**
     * Inflating with this view as root adds the layout's views as its children.
     */
    private void config(int layoutId) {
        li.inflate(layoutId, this);
    }
}
