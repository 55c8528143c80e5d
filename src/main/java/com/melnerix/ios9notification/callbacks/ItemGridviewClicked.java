/*
 * Callback receiving the name and icon drawable of a clicked grid item.
 */
package com.melnerix.ios9notification.callbacks;

import android.graphics.drawable.Drawable;

public interface ItemGridviewClicked {
	public void itemGridviewClickedListenner(final String name, final Drawable icon);
}
