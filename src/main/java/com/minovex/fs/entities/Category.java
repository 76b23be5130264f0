/*
 * An immutable menu entry: a display name, the address it opens and an icon resource id, all set
 * at construction.
 */
package com.minovex.fs.entities;

public class Category {
	private String name;
	private String url;
	private int iconId;

	public Category(String name, String url, int iconId) {
		this.name = name;
		this.url = url;
		this.iconId = iconId;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getIconId() {
		return iconId;
	}
}
