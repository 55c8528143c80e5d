/*
 * Stand-in for uz.shift:colorpicker, which no registry serves: a strip of colour cells; touching a
 * cell selects it and reports its colour.
 */
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    /**
     * The palette is fixed here; the library's picker takes its colours from setColors or layout
     * attributes.
     */
    private final int[] colors = {Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9500, Color.YELLOW,
            Color.GREEN, 0xFF5AC8FA, Color.BLUE, 0xFF5856D6, Color.GRAY};
    private final Paint paint = new Paint();
    private int selected = 0;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float inset = i == selected ? 0 : getHeight() / 6f;
            canvas.drawRect(i * cell, inset, (i + 1) * cell, getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int cell = (int) (event.getX() * colors.length / getWidth());
            selected = Math.max(0, Math.min(colors.length - 1, cell));
            invalidate();
            if (listener != null) {
                listener.onColorChanged(colors[selected]);
            }
        }
        return true;
    }
}
