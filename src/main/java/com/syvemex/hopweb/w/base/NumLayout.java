/*
 * Builds a vertical form row with a small colored title above a numeric text field, and turns what
 * the user typed into a string through a format template. The constructor only sets padding, width
 * and orientation; build creates the child views and Acet, so build must run before getText, or
 * Acet is still null.
 */
package com.syvemex.hopweb.w.base;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Utils;

public class NumLayout extends LinearLayout {

    public EditText Acet;

    public NumLayout(Context context) {
        super(context);
        setPadding(Utils.dp2px(context,10),Utils.dp2px(context,10),Utils.dp2px(context,10),Utils.dp2px(context,10));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }

    /**
     *
     * @param isDecimal true: DECIMAL false: INTEGER
     * @param id     view id, applied when not negative
     * @param Atitle prefix for the title, may be null
     * @param title  title string resource id, -1 hides the title
     * @param Hint   hint string resource id (Integer), or null
     */
    public void build(boolean isDecimal, int id, String Atitle, int title,Object Hint){

        TextView vTitle = new TextView(getContext());
        vTitle.setTextSize(12);
        vTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
        vTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Acet = new EditText(getContext());
        Acet.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Decimal mode adds the decimal-point flag to the number class, so the keyboard allows a
        // '.'; otherwise only digits are offered.
        if (isDecimal){
            Acet.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else{
            Acet.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if(title == -1) {
            vTitle.setVisibility(GONE);
        }else{
            // With a prefix, the char ':' joins the prefix and the resource text, so prefix
            // "Margin" with resource text "Top" shows "Margin:Top"; a null prefix shows "Top"
            // alone.
            vTitle.setText(Atitle == null?getContext().getString(title):Atitle + ':' + getContext().getString(title));
        }

        // Hint is cast straight to Integer, so it must be a string resource id; any other non-null
        // type fails the cast.
        if (Hint != null)
            Acet.setHint(getContext().getString((Integer)Hint));


        addView(vTitle);
        addView(Acet);
        if (id >= 0)
            setId(id);
    }

    /**
     * Returns null for an empty field; otherwise every '$' in format becomes the typed text, so
     * "$px" with "12" gives "12px".
     */
    public String getText(String format){
        if (Acet.getText().toString().equals(""))
            return null;
        else
            return format.replace("$", Acet.getText().toString());
    }
}
