/*
 * Details of one item as read from its page: text fields plus lists of images and of credits such
 * as genre, year, country and cast. The getters return the lists themselves, so callers fill them
 * through the getters. toItem reduces the details to the Item row kept in favorites.
 */
package com.minovex.fs.entities;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemDetails {
	private String url;
	private String name;
	private String description;
	private String subcategory;
	private String status;
	/**
	 * Each list starts empty rather than null, so getPosterUrl and toItem can use them without
	 * checks.
	 */
	private List<String> images = new ArrayList<String>();
	private List<String> genre = new ArrayList<String>();
	private List<String> sportType = new ArrayList<String>();
	private List<String> year = new ArrayList<String>();
	private List<String> country = new ArrayList<String>();
	private List<String> director = new ArrayList<String>();
	private List<String> cast = new ArrayList<String>();
	private List<String> leader = new ArrayList<String>();
	private List<String> performer = new ArrayList<String>();
	private List<String> participant = new ArrayList<String>();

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubcategory() {
		return subcategory;
	}

	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<String> getImages() {
		return images;
	}

	/**
	 * The page gives no poster, so the first screenshot stands for it; null without screenshots.
	 */
	public String getPosterUrl() {
		// The size check guards get(0), which would throw on an empty list.
		return images.size() > 0 ? images.get(0) : null;
	}

	public List<String> getGenre() {
		return genre;
	}

	public List<String> getSportType() {
		return sportType;
	}

	public List<String> getYear() {
		return year;
	}

	public List<String> getCountry() {
		return country;
	}

	public List<String> getDirector() {
		return director;
	}

	public List<String> getCast() {
		return cast;
	}

	public List<String> getLeader() {
		return leader;
	}

	public List<String> getPerformer() {
		return performer;
	}

	public List<String> getParticipant() {
		return participant;
	}

	/**
	 * The Item stored in favorites. Its columns are NOT NULL, so the missing other name and
	 * poster become "".
	 */
	public Item toItem() {
		Item item = new Item();
		item.setUrl(url);
		item.setName(name);
		item.setExtName("");
		// The years are joined with ", ": ["2010", "2012"] gives "2010, 2012", and an empty list
		// gives "".
		item.setYears(TextUtils.join(", ", year));
		String poster = getPosterUrl();
		// With no images, getPosterUrl gives null, which is stored as ""; otherwise the first
		// image address is used.
		item.setPosterUrl(poster != null ? poster : "");
		return item;
	}
}
