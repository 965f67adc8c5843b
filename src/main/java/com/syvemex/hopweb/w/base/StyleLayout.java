/*
 * Builds a vertical form row with a small colored title above a horizontal strip holding a text
 * field and a 44dp add button. Tapping the button passes the context and the field to AddStyle,
 * and getText later turns the field's text into a string through a format template. build creates
 * every child view and Acet, so it must run before getText.
 */
package com.syvemex.hopweb.w.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.add.AddStyle;

public class StyleLayout extends LinearLayout {

    public EditText Acet;

    public StyleLayout(Context context) {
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
        Acet = new EditText(getContext());
        // With weight 1, the field grows into all the width that the fixed 44dp button leaves over
        // in the strip.
        Acet.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

        LinearLayout Ex = new LinearLayout(getContext());
        // No orientation is set, and a LinearLayout defaults to horizontal, so the field and the
        // button sit side by side.
        Ex.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageButton button = new ImageButton(getContext());
        button.setBackground(AppCompatResources.getDrawable(getContext(),R.drawable.ripple_dark));
        button.setLayoutParams(new LayoutParams(Utils.dp2px(getContext(),44),Utils.dp2px(getContext(),44)));
        Drawable drawable = getResources().getDrawable(R.drawable.add_circle);
        // Tints the add icon with the foreground color before it is placed on the button.
        drawable.setTint(ContextCompat.getColor(getContext(),R.color.activityForeground));
        button.setImageDrawable(drawable);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands this row's field to AddStyle along with the context; what is done to the
                // field is decided there.
                new AddStyle().add(getContext(),Acet);
            }
        });

        Ex.addView(Acet);
        Ex.addView(button);

        if(title == -1) {
            vTitle.setVisibility(GONE);
        }else{
            // The title is the resource text alone, or the prefix, ':' and the resource text when
            // a prefix is given.
            vTitle.setText(Atitle == null?getContext().getString(title):Atitle + ':' + getContext().getString(title));
        }
        if (Hint != null) {
            Acet.setHint(getContext().getString((Integer) Hint));
        }


        addView(vTitle);
        addView(Ex);
        if (id >= 0)
            setId(id);
    }

    /**
     * Returns null for an empty field; otherwise each '$' in format is replaced by the text, so
     * "color:$" with "red" gives "color:red".
     */
    public String getText(String format){
        if (Acet.getText().toString().equals(""))
            return null;
        else
            return format.replace("$", Acet.getText().toString());
    }
}
