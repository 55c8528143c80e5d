package com.melnerix.ios9notification.models;

/**
 * A font bundled under assets/fonts, named by its file name.
 */
public class FontObject {
	private String nameTypeLeft;

	public FontObject(String nameTypeLeft) {
		this.nameTypeLeft = nameTypeLeft;
	}

	public String getNameTypeLeft() {
		return nameTypeLeft;
	}
}
