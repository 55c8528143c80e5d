/*
 * Puts the bundled fonts/fontsan.otf on a TextView in both the code constructor and the layout
 * constructor, loading a new Typeface from the assets each time.
 */
package com.melnerix.ios9notification.ultilty;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the app's bundled font, assets/fonts/fontsan.otf.
 */
public class FontsanTextViewCustom extends TextView {

	public FontsanTextViewCustom(Context context) {
		super(context);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/fontsan.otf"));
	}

	/**
	 * Used on inflation; the typeface is set after super, so it replaces any typeface the layout's
	 * attributes gave.
	 */
	public FontsanTextViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/fontsan.otf"));
	}
}
