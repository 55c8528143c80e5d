/*
 * Holds an app's label, package name and icon; the centre's app search matches on the label.
 */
package com.melnerix.ios9notification.models;

import android.graphics.drawable.Drawable;

/**
 * An installed app that the launcher can start.
 */
public class ItemApp {
	private String name;
	private String packageName;
	private Drawable icon;

	public ItemApp(String name, String packageName, Drawable icon) {
		this.name = name;
		this.packageName = packageName;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public Drawable getIcon() {
		return icon;
	}
}
