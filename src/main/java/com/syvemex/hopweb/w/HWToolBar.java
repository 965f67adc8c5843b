/*
 * Replaces the Toolbar's own title and logo with views it adds itself, in this order: a progress
 * spinner, a logo image, and a column with a bold title and an optional subtitle. The overridden
 * setLogo, setTitle and setSubtitle write to these views instead of the built-in ones.
 * controlProgressBar shows the spinner in place of the logo, and isSetLogo records whether a logo
 * exists, so hiding the spinner brings the logo back only when one was set.
 */
package com.syvemex.hopweb.w;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;

public class HWToolBar extends Toolbar {

    ProgressBar progressBar;
    ImageView imageView;
    TextView subTextView;
    TextView textView;
    /**
     * Set to true while a non-null logo is assigned, even while the spinner keeps the logo hidden.
     */
    boolean isSetLogo = false;

    public HWToolBar(Context context) {
        super(context);
        init();
    }

    public HWToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HWToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The spinner is 30dp square, starts hidden, and gets 10dp for all four values passed to
        // Utils.setMargin.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        progressBar.setLayoutParams(
                new ViewGroup.LayoutParams(Utils.dp2px(getContext(), 30),
                        Utils.dp2px(getContext(), 30)));
        progressBar.setVisibility(View.GONE);
        Utils.setMargin(progressBar,
                Utils.dp2px(getContext(), 10),Utils.dp2px(getContext(), 10)
        ,Utils.dp2px(getContext(), 10),Utils.dp2px(getContext(), 10));

        addView(progressBar);

        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                Utils.dp2px(getContext(), 30),Utils.dp2px(getContext(), 30)
        ));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setVisibility(GONE);
        Utils.setMargin(imageView,
                Utils.dp2px(getContext(), 10),Utils.dp2px(getContext(), 10)
                ,Utils.dp2px(getContext(), 10),Utils.dp2px(getContext(), 10));

        addView(imageView);

        LinearLayout ly = new LinearLayout(getContext());
        {
            ly.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            ly.setOrientation(LinearLayout.VERTICAL);
            ly.setPadding(Utils.dp2px(getContext(), 10),0,0,0);
            {
                textView = new TextView(getContext());
                textView.setTextSize(Vers.i.largeSize);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.activityForeground));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The title wraps to at most two lines and ends in an ellipsis after that; the
                // subtitle is limited to one.
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                ly.addView(textView);
                subTextView = new TextView(getContext());
                subTextView.setTextSize(Vers.i.smallSize);
                subTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.sub_theme_color));
                subTextView.setMaxLines(1);
                subTextView.setEllipsize(TextUtils.TruncateAt.END);
                ly.addView(subTextView);
                // The subtitle stays hidden until setSubtitle receives a non-null value.
                subTextView.setVisibility(View.GONE);
            }
            addView(ly);
        }

        //Default Title
        setTitle("");
    }

    @Override
    public void setLogo(Drawable icon) {
        // A null icon hides the logo and clears the flag, so controlProgressBar will not bring it
        // back.
        if (icon == null)
        {
            imageView.setVisibility(View.GONE);
            isSetLogo = false;
        }
        else
        {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(icon);
            isSetLogo = true;

            // While the spinner is showing, the logo is stored but kept hidden;
            // controlProgressBar(false) reveals it later.
            if (progressBar.getVisibility() == View.VISIBLE)
            {
                imageView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        textView.setText(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        // Only null hides the line; an empty string leaves it visible but blank.
        if (subtitle == null)
        {
            subTextView.setVisibility(View.GONE);
        }
        else
        {
            subTextView.setText(subtitle);
            subTextView.setVisibility(View.VISIBLE);
        }
    }

    public void controlProgressBar(boolean control)
    {
        // The logo is swapped only if one is set: with a logo, true hides it and shows the
        // spinner, and false shows it again and hides the spinner.
        if (isSetLogo) imageView.setVisibility(control ? View.GONE : View.VISIBLE);

        progressBar.setVisibility(control ? VISIBLE : GONE);
    }
}
