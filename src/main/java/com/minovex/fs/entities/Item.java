/*
 * A catalogue entry as it is listed and stored in favorites: address, name, other name, years and
 * poster address. The address alone identifies its stored row.
 */
package com.minovex.fs.entities;

public class Item {
	private String url;
	private String name;
	private String extName;
	private String years;
	private String posterUrl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	/**
	 * WHERE clause finding this item's favorites row; its argument comes from getItemQueryArgs().
	 */
	public String getItemQuery() {
		return "url = ?";
	}

	/**
	 * A one-element array for the single placeholder in getItemQuery; a null url gives an array
	 * that holds null.
	 */
	public String[] getItemQueryArgs() {
		return new String[] { url };
	}
}
