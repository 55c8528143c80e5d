/*
 * Callback that receives the int action of a clicked control item.
 */
package com.melnerix.ios9notification.callbacks;

public interface ItemControlClickCallback {
	public void itemControlListenner(final int action);
}
