/*
 * Stand-in for com.flask.colorpicker.OnColorSelectedListener of the flask colour picker library
 * (not served by any Maven registry).
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
