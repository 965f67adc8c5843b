/*
 * Builds a waiting dialog in code: a horizontal row holding a 40 dp spinner and a "please wait"
 * text in the foreground colour, set as the AlertDialog's custom view. A tap outside does not
 * close it. Each show() call applies the dialog drawable as the window background, after the base
 * show() has run.
 */
package com.syvemex.hopweb.w;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Utils;

/**
 * Waiting dialog: a spinner and "Please wait…", shown by Utils.startWaiting.
 */
public class ProgressDialog extends AlertDialog {

    public ProgressDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        Utils.setPaddings(layout, Utils.dp2px(context, 20));
        ProgressBar progressBar = new ProgressBar(context);
        // The spinner is a fixed 40 dp square, and the text's 20 dp left padding is the gap
        // between them.
        layout.addView(progressBar, new LinearLayout.LayoutParams(Utils.dp2px(context, 40), Utils.dp2px(context, 40)));
        TextView textView = new TextView(context);
        textView.setText(R.string.please_wait);
        textView.setTextColor(ContextCompat.getColor(context, R.color.activityForeground));
        textView.setPadding(Utils.dp2px(context, 20), 0, 0, 0);
        layout.addView(textView);
        setView(layout);
        // Only the outside tap is turned off; cancelable is left as it was, so the back key can
        // still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setBackgroundDrawableResource(R.drawable.dialog);
    }
}
