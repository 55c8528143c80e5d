/*
 * Stand-in for com.github.QuadFlask:colorpicker, which no registry serves: builds an AlertDialog
 * holding a ColorPickerView (and, when asked, the chosen colour's hex code). Picker changes reach
 * both colour listeners; OK hands the chosen colour on, Cancel calls its listener.
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorPickerView picker;
    private final TextView colorEdit;
    private int selectedColor;
    private OnColorChangedListener changedListener;
    private OnColorSelectedListener selectedListener;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        picker = new ColorPickerView(context);
        colorEdit = new TextView(context);
        colorEdit.setVisibility(TextView.GONE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(picker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        layout.addView(colorEdit);
        builder.setView(layout);
        picker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                initialColor(newColor);
                if (changedListener != null) {
                    changedListener.onColorChanged(newColor);
                }
                // Each touch reaches the selected listener too; the library calls that listener
                // only when the finger lifts, while the changed listener follows every move.
                if (selectedListener != null) {
                    selectedListener.onColorSelected(newColor);
                }
            }
        });
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * Only the stored colour and hex text change here; the library also shows this colour as the
     * picker's starting selection.
     */
    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        colorEdit.setText(String.format("#%08X", color));
        return this;
    }

    /** This picker has one shape, so the wheel type and its density change nothing. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        colorEdit.setTextColor(color);
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        colorEdit.setVisibility(show ? TextView.VISIBLE : TextView.GONE);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        changedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        selectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The library passes the colour of every slot the picker holds; here the array
                // holds only the chosen colour.
                listener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
