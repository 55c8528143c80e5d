/*
 * Stand-in for uz.shift:colorpicker, which no registry serves: told the colour of the touched cell.
 */
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
