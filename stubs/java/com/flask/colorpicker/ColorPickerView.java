/*
 * Stand-in for com.flask.colorpicker.ColorPickerView of the flask colour picker library (not
 * served by any Maven registry): a colour wheel of dots (the CIRCLE wheel), hue around it and
 * saturation outwards, `density` rings; a touch picks the nearest dot, the lightness sets the
 * brightness.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    /**
     * This stub has only CIRCLE. The flask library's WHEEL_TYPE also has FLOWER, so code that
     * names FLOWER compiles against the library but not against this stub.
     */
    public enum WHEEL_TYPE {
        CIRCLE
    }

    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private float hue = 0f, saturation = 0f, lightness = 1f;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    public void setInitialColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        lightness = hsv[2];
        invalidate();
    }

    public void setLightness(float lightness) {
        this.lightness = lightness;
        invalidate();
    }

    public float getLightness() {
        return lightness;
    }

    public int getSelectedColor() {
        return Color.HSVToColor(new float[]{hue, saturation, lightness});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    /** Number of dots of ring i (0 is the centre). */
    private int dotsOfRing(int ring) {
        return ring == 0 ? 1 : ring * 6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        float step = r / (density - 1);
        for (int ring = 0; ring < density; ring++) {
            int dots = dotsOfRing(ring);
            float sat = (float) ring / (density - 1);
            for (int d = 0; d < dots; d++) {
                float h = 360f * d / dots;
                double angle = Math.toRadians(h);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.HSVToColor(new float[]{h, sat, lightness}));
                canvas.drawCircle(cx + (float) (Math.cos(angle) * ring * step),
                        cy - (float) (Math.sin(angle) * ring * step), step * 0.4f, paint);
            }
        }
        // the selected colour's place
        double angle = Math.toRadians(hue);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(step * 0.15f);
        paint.setColor(lightness > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + (float) (Math.cos(angle) * saturation * r),
                cy - (float) (Math.sin(angle) * saturation * r), step * 0.5f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = getHeight() / 2f - event.getY();
        float r = radius();
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / r * (density - 1)));
        int dots = dotsOfRing(ring);
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        hue = 360f * ((int) Math.round(angle / (360.0 / dots)) % dots) / dots;
        saturation = (float) ring / (density - 1);
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (OnColorSelectedListener listener : listeners) listener.onColorSelected(getSelectedColor());
        }
        return true;
    }
}
