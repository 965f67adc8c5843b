/*
 * Wraps an AlertDialog.Builder that callers configure through the public builder field and then
 * show. show and create give the dialog window the app's R.drawable.dialog background, and
 * showNormal keeps the default one. The three-text constructors build a title, message and
 * single-button dialog and show it at once.
 */
package com.syvemex.hopweb.w;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.syvemex.hopweb.R;

public class Dl {
    public AlertDialog.Builder builder;
    private Context context;

    public Dl(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public Dl(Context context, CharSequence title, CharSequence msg, CharSequence btnText) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btnText, null);
        show();
    }

    public Dl(Context context, int title, int msg, int btnText) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btnText, null);
        show();
    }

    public AlertDialog show() {
        AlertDialog dialog = builder.show();
        // The window is fetched from the dialog that builder.show returned, so the background is
        // applied to the dialog already on screen.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
        return dialog;
    }

    public AlertDialog showNormal() {
        return builder.show();
    }

    /**
     * Returns a dialog with the custom background that is not yet shown; the caller must call show
     * on it.
     */
    public AlertDialog create() {
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
        return dialog;
    }
}
