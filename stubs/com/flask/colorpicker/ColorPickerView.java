/*
 * Stand-in for com.github.QuadFlask:colorpicker, which no registry serves: the picker that
 * ColorPickerDialogBuilder shows, a colour field that reports the touched colour.
 */
package com.flask.colorpicker;

import android.content.Context;

public class ColorPickerView extends com.github.danielnilsson9.colorpickerview.view.ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }

    public ColorPickerView(Context context) {
        super(context);
    }
}
