/*
 * Stand-in for com.flask.colorpicker.builder.ColorPickerClickListener of the flask colour picker
 * library (not served by any Maven registry).
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
