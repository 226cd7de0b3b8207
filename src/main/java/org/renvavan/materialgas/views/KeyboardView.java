/*
 * Shows a numeric keypad in a focusable popup and edits the text of an EditText chosen through
 * setReceiverView. The constructor registers the popup as click listener on every key in a
 * two-level view tree, and onClick turns each key into an edit of the receiver's text. Whenever
 * the text would become empty, a single 0 is kept as a placeholder. setReceiverView must be called
 * before any key is pressed, since onClick reads the receiver without a check.
 */
package org.renvavan.materialgas.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.renvavan.gasguide.R;

public class KeyboardView extends PopupWindow implements View.OnClickListener{

    private EditText mReceiver;

    public KeyboardView(Context ctx, View root, int bg) {
        super(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        Drawable d = ctx.getResources().getDrawable(bg);
        setBackgroundDrawable(d);

        // Expects root to be a ViewGroup whose direct children are all ViewGroups (the rows); only
        // the grandchildren, the keys, get this listener.
        for (int y = 0; y < ((ViewGroup)root).getChildCount(); y++) {
            ViewGroup row = (ViewGroup) ((ViewGroup) root).getChildAt(y);
            for (int x = 0; x < row.getChildCount(); x++) {
                row.getChildAt(x).setOnClickListener(this);
            }
        }
        setOutsideTouchable(true);
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        Editable e = mReceiver.getEditableText();
        if(e.toString().equals("0")){						// Drop the placeholder zero before input
        	e.clear();
        }
        switch (v.getId()) {
         
            case R.id.key_1:
                e.append("1");                 
                break;

            case R.id.key_2:
                e.append("2");
                break;

            case R.id.key_3:
                e.append("3");
                break;

            case R.id.key_4:
                e.append("4");                  
                break;

            case R.id.key_5:
                e.append("5");
                break;

            case R.id.key_6:
                e.append("6");
                break;

            case R.id.key_7:
                e.append("7");                  
                break;

            case R.id.key_8:
                e.append("8");
                break;

            case R.id.key_9:
                e.append("9");
                break;

            case R.id.key_0:
                // Zero is only added after other digits. On a placeholder "0" the text was just
                // cleared above, so pressing 0 leaves it empty and the check below restores "0".
                if (e.length() > 0) {
                    e.append("0");
                }
                break;
                
            case R.id.key_bksp:
                if (e.length() > 0) {
                    e.delete(e.length()-1, e.length());
                }
                break;
                
            case R.id.key_ok:
                dismiss();
                break;              

            default:
                break;                  
        }
        // Restores the placeholder after a clear or a backspace: "7" followed by backspace becomes
        // "" and then "0". This runs for every key, OK included.
        if(e.toString().equals("")){						// Check empty string
        	e.append('0');
        }
        mReceiver.setText(e);
    }

     public void setReceiverView(View Receiver) {
         mReceiver = (EditText)Receiver;                
     }
}
