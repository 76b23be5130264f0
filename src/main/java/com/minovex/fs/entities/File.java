/*
 * A files-list row for a downloadable file, adding its download address, size text and play
 * address to the inherited name.
 */
package com.minovex.fs.entities;

import com.minovex.video.utils.Tools;

public class File extends FSFolderItem {

	private String fileUrl;
	private String size;
	private String playUrl;

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	/**
	 * True when the name's extension is one of Tools.videoFormats, in any case.
	 */
	public boolean isVideoFile() {
		String name = getName();
		if (name != null) {
			// Without a dot, lastIndexOf gives -1, so ext is the whole name; "a.MP4" gives "MP4",
			// which is then matched case-insensitively.
			String ext = name.substring(name.lastIndexOf('.') + 1);
			for (String format : Tools.videoFormats) {
				if (format.equalsIgnoreCase(ext))
					return true;
			}
		}
		return false;
	}
}
