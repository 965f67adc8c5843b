package com.syvemex.hopweb.w.base;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Utils;

/**
 * Vertical form row holding a small title above a spinner of options; the spinner exists only
 * after build() has run.
 */
public class ChoiceLayout extends LinearLayout {

    /**
     * Null until build() has run.
     */
    public AppCompatSpinner Acs;

    public ChoiceLayout(Context context) {
        super(context);
        setPadding(Utils.dp2px(context,10),Utils.dp2px(context,10),Utils.dp2px(context,10),Utils.dp2px(context,10));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }

    /**
     *
     * @param isDropDown true: options drop down under the spinner, false: options in a dialog
     * @param id      view id, applied when not negative
     * @param Atitle  prefix for the title, may be null
     * @param title   title string resource id, -1 hides the title
     * @param options the options joined by "|", e.g. "a|b|c"
     */
    public void build(boolean isDropDown, int id, String Atitle, int title, String options){
        TextView vTitle = new TextView(getContext());
        vTitle.setTextSize(12);
        vTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
        vTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Acs = new AppCompatSpinner(getContext(), isDropDown ? Spinner.MODE_DROPDOWN : Spinner.MODE_DIALOG);
        Acs.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, options.split("\\|"));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Acs.setAdapter(adapter);
        // The hidden title is still added, so the spinner is always the second child.
        if(title == -1) {
            vTitle.setVisibility(GONE);
        }else{
            // With a prefix "Tag" the title reads "Tag:" plus the string, with no space after the
            // colon.
            vTitle.setText(Atitle == null?getContext().getString(title):Atitle + ':' + getContext().getString(title));
        }
        addView(vTitle);
        addView(Acs);
        // A negative id leaves the view's id as it was.
        if (id >= 0)
            setId(id);
    }
}
