/* Stand-in for com.github.QuadFlask:colorpicker, which no registry serves: told each colour change. */
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
