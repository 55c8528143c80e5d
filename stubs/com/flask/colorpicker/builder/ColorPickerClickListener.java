/* Stand-in for com.github.QuadFlask:colorpicker, which no registry serves: the dialog's OK button. */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
