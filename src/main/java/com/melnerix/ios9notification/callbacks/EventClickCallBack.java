/*
 * Callback reporting a click with a show-state flag and a package name.
 */
package com.melnerix.ios9notification.callbacks;

public interface EventClickCallBack {
	public void eventClickListenner(final boolean stateShow,  final String packagename);
}
