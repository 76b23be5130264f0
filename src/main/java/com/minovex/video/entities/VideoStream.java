package com.minovex.video.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A stream handed to VideoPlayer: its address, a title, and subtitle and audio track addresses.
 */
public class VideoStream {
	private String url;
	private String name;
	private List<String> subs = new ArrayList<String>();
	private List<String> audio = new ArrayList<String>();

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

	public List<String> getSubs() {
		return subs;
	}

	public List<String> getAudio() {
		return audio;
	}
}
