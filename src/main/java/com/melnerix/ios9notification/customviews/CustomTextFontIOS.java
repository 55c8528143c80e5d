package com.melnerix.ios9notification.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.melnerix.ios9notification.ultilty.FontsanTextViewCustom;

/**
 * The TextView of the dialogs and lists, in the app's bundled font.
 */
public class CustomTextFontIOS extends FontsanTextViewCustom {

	public CustomTextFontIOS(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
