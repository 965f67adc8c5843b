package com.syvemex.hopweb.w.base;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Utils;

/**
 * Vertical form row with a title above "#" and a field for the six hex digits of a colour.
 */
public class ColorLayout extends LinearLayout {

    /**
     * Null until build() has run.
     */
    public EditText Acet;

    public ColorLayout(Context context) {
        super(context);
        setPadding(Utils.dp2px(context,10),Utils.dp2px(context,10),Utils.dp2px(context,10),Utils.dp2px(context,10));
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

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView hash = new TextView(getContext());
        hash.setText("#");
        hash.setTextColor(ContextCompat.getColor(getContext(),R.color.activityForeground));
        Acet = new EditText(getContext());
        // Weight 1 gives the field all the row width left after "#".
        Acet.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        row.addView(hash);
        row.addView(Acet);

        // The hidden title is still added, so the "#" row is always the second child.
        if(title == -1) {
            vTitle.setVisibility(GONE);
        }else{
            // With a prefix "Tag" the title reads "Tag:" plus the string, with no space after the
            // colon.
            vTitle.setText(Atitle == null?getContext().getString(title):Atitle + ':' + getContext().getString(title));
        }
        if (Hint != null)
            Acet.setHint(getContext().getString((Integer)Hint));

        addView(vTitle);
        addView(row);
        if (id >= 0)
            setId(id);
    }
}
