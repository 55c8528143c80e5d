/* Stand-in for com.github.QuadFlask:colorpicker, which no registry serves: told the picked colour. */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
