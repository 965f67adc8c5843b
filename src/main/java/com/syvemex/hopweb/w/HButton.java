/*
 * Lays out a clickable rounded row with a 25dp icon on the left and, filling the rest, a vertical
 * stack of a title and a smaller gray description. Its public fields are left empty so callers set
 * the image and both texts after construction.
 */
package com.syvemex.hopweb.w;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Utils;

public class HButton extends LinearLayout {
    public ImageView leftImg;
    public TextView titleTv;
    public TextView descriptionTv;
    LinearLayout textLy;

    public HButton(Context context) {
        super(context);
        //Init
        leftImg = new ImageView(context);
        titleTv = new TextView(context);
        descriptionTv = new TextView(context);
        textLy = new LinearLayout(context);
        //Setting
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
        setFocusable(true);
        setBackground(context.getResources().getDrawable(R.drawable.round_btn));
        setPadding(Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 10));
        setOrientation(LinearLayout.HORIZONTAL);
        // The params set just above are LinearLayout.LayoutParams, a MarginLayoutParams subclass,
        // so this branch runs and gives the button 3dp margins on every side.
        if (getLayoutParams() instanceof MarginLayoutParams)
        {
            ((MarginLayoutParams)getLayoutParams()).setMargins(Utils.dp2px(getContext(), 3), Utils.dp2px(getContext(), 3), Utils.dp2px(getContext(), 3), Utils.dp2px(getContext(), 3));
            requestLayout();
        }
        //left
        leftImg.setLayoutParams(new LayoutParams(Utils.dp2px(getContext(), 25), Utils.dp2px(getContext(), 25)));
        // Like the outer check, this always passes and gives the icon 5dp margins.
        if (leftImg.getLayoutParams() instanceof MarginLayoutParams)
        {
            ((MarginLayoutParams)leftImg.getLayoutParams()).setMargins(Utils.dp2px(getContext(), 5), Utils.dp2px(getContext(), 5), Utils.dp2px(getContext(), 5), Utils.dp2px(getContext(), 5));
            leftImg.requestLayout();
        }
        leftImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        titleTv.setTextColor(ContextCompat.getColor(getContext(), R.color.activityForeground));
        descriptionTv.setTextColor(Color.GRAY);

        titleTv.setTextSize(15);
        descriptionTv.setTextSize(12);

        //linear Right
        textLy.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        textLy.setOrientation(LinearLayout.VERTICAL);
        textLy.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textLy.addView(titleTv);
        textLy.addView(descriptionTv);
        //Render
        addView(leftImg);
        addView(textLy);
    }
}
