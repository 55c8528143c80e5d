package com.melnerix.ios9notification.models;

/**
 * A quick toggle: its state and the icons for on and off.
 */
public class ItemControl {
	private int iconOn;
	private int iconOff;
	private boolean on;

	public ItemControl(int iconOn, int iconOff, boolean on) {
		this.iconOn = iconOn;
		this.iconOff = iconOff;
		this.on = on;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public int getIconOn() {
		return iconOn;
	}

	public int getIconOff() {
		return iconOff;
	}
}
