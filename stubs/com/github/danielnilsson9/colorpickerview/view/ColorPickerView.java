/*
 * Stand-in for com.github.danielnilsson9:colorpickerview, which no registry serves: hue runs across
 * the view and brightness falls towards the bottom; a touch reports the colour under the finger.
 */
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    private final Paint paint = new Paint();
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** The colour at a point of the view: hue from x, brightness from y. */
    private int colorAt(float x, float y) {
        float hue = 360f * Math.max(0, Math.min(x, getWidth() - 1)) / Math.max(1, getWidth());
        float value = 1f - Math.max(0, Math.min(y, getHeight())) / Math.max(1, getHeight());
        return Color.HSVToColor(new float[]{hue, 1f, value});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int step = 8;
        for (int x = 0; x < getWidth(); x += step) {
            for (int y = 0; y < getHeight(); y += step) {
                paint.setColor(colorAt(x, y));
                canvas.drawRect(x, y, x + step, y + step, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onColorChanged(colorAt(event.getX(), event.getY()));
        }
        return true;
    }
}
