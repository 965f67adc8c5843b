/*
 * Builds a vertical form row with a small colored title above a centered vertical container that
 * can hold any view handed to build. The constructor sets only padding, width and orientation;
 * build creates the title and the container, and getCup hands out the container so callers can
 * fill it later.
 */
package com.syvemex.hopweb.w.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Utils;

public class ObjectLayout extends LinearLayout {

    public LinearLayout Ly;

    public ObjectLayout(Context context) {
        super(context);
        setPadding(Utils.dp2px(context,10),Utils.dp2px(context,10),Utils.dp2px(context,10),Utils.dp2px(context,10));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }

    public void build(int id, String Atitle, int title,Object object){
        TextView vTitle = new TextView(getContext());
        vTitle.setTextSize(12);
        vTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
        vTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Ly = new LinearLayout(getContext());
        Ly.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Ly.setOrientation(VERTICAL);
        Ly.setGravity(Gravity.CENTER);
        // Puts 10dp of space between the title and the container.
        Utils.setMargin(Ly,0,Utils.dp2px(getContext(),10),0,0);

        if(title == -1) {
            vTitle.setVisibility(GONE);
        }else{
            vTitle.setText(Atitle == null?getContext().getString(title):Atitle + ':' + getContext().getString(title));
        }

        // The object is cast and added directly, so it must be a View that has no parent yet.
        if (object != null){
            Ly.removeAllViews();
            Ly.addView((View) object);
        }
        addView(vTitle);
        addView(Ly);
        if (id >= 0)
            setId(id);
    }

    /**
     * Returns null until build has run.
     */
    public LinearLayout getCup(){
        return Ly;
    }
}
