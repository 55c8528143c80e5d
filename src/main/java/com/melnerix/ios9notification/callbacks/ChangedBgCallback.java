/*
 * Callback whose one method is handed the new background as an int.
 */
package com.melnerix.ios9notification.callbacks;

public interface ChangedBgCallback {
	public void changebgCallbackListenner(final int background);
}
