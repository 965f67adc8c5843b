/*
 * Builds a vertical form row with a small colored title above a centered horizontal strip that
 * holds one plain text field, and turns the field's text into a string through a format template.
 * Every constructor sets width and orientation, but only the one-argument constructor adds the
 * 10dp padding. build creates the title, the strip and the field, so it must run before getText is
 * called or vLyText is read.
 */
package com.syvemex.hopweb.w.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Utils;

public class TextLayout extends LinearLayout {

    public EditText Acet;
    /**
     * Public so callers can reach the strip that holds the field; it stays null until build runs.
     */
    public LinearLayout vLyText;

    public TextLayout(Context context) {
        super(context);
        setPadding(Utils.dp2px(context,10),Utils.dp2px(context,10),Utils.dp2px(context,10),Utils.dp2px(context,10));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }

    /**
     * Unlike the one-argument constructor, this one and the two below set no padding.
     */
    public TextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }

    public TextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }

    public TextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }

    /**
     *
     * @param id     view id, applied when not negative
     * @param Atitle prefix for the title, may be null
     * @param title  title string resource id, -1 hides the title
     * @param Hint   hint string resource id (Integer), or null
     */
    public void build(int id, String Atitle, int title,Object Hint){
        TextView vTitle = new TextView(getContext());
        vTitle.setTextSize(12);
        vTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
        vTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        vLyText = new LinearLayout(getContext());
        vLyText.setOrientation(HORIZONTAL);
        // Centers whatever sits in the strip; the field itself is given the full width.
        vLyText.setGravity(Gravity.CENTER);
        vLyText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Acet = new EditText(getContext());
        Acet.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if(title == -1) {
            vTitle.setVisibility(GONE);
        }else{
            // For example, prefix "Text" with resource text "Size" shows "Text:Size", and a null
            // prefix shows "Size".
            vTitle.setText(Atitle == null?getContext().getString(title):Atitle + ':' + getContext().getString(title));
        }
        if (Hint != null)
            Acet.setHint(getContext().getString((Integer)Hint));


        vLyText.addView(Acet);
        addView(vTitle);
        addView(vLyText);
        if (id >= 0)
            setId(id);
    }

    /**
     * Returns null when nothing was typed; otherwise every '$' in format becomes the typed text,
     * so "$;" with "bold" gives "bold;".
     */
    public String getText(String format){
        if (Acet.getText().toString().equals(""))
            return null;
        else
            return format.replace("$", Acet.getText().toString());
    }
}
