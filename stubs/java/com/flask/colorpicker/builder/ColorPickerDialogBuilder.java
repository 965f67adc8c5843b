/*
 * Stand-in for com.flask.colorpicker.builder.ColorPickerDialogBuilder of the flask colour picker
 * library (not served by any Maven registry): builds an AlertDialog holding a ColorPickerView (its
 * one wheel) and a lightness slider; the positive button gets the picked colour.
 */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorPickerView colorPickerView;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        colorPickerView = new ColorPickerView(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        colorPickerView.setInitialColor(initialColor);
        return this;
    }

    /**
     * The argument is ignored here, and the dialog always shows the one circle wheel. The library
     * instead picks its wheel renderer by this value.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        colorPickerView.setDensity(density);
        return this;
    }

    /**
     * This is empty in the stub. build always adds a lightness slider and never an alpha slider,
     * which is the layout the library gives after this call.
     */
    public ColorPickerDialogBuilder lightnessSliderOnly() {
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorPickerView.addOnColorSelectedListener(listener);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int text, ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, (dialog, which) -> {
            int color = colorPickerView.getSelectedColor();
            onClickListener.onClick(dialog, color, new Integer[]{color});
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public AlertDialog build() {
        Context context = builder.getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        layout.addView(colorPickerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        SeekBar lightnessSlider = new SeekBar(context);
        lightnessSlider.setMax(100);
        lightnessSlider.setProgress(Math.round(colorPickerView.getLightness() * 100));
        lightnessSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorPickerView.setLightness(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(lightnessSlider);
        builder.setView(layout);
        return builder.create();
    }
}
