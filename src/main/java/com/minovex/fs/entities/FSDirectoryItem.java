package com.minovex.fs.entities;

import android.os.Parcel;

public abstract class FSDirectoryItem extends FSFolderItem {

	private String id;

	public FSDirectoryItem() {
		super();
	}

	/**
	 * Reads what Directory.writeToParcel writes: name, id and translations. Directory(Parcel) only
	 * chains here, before its own fields exist, so its readFromParcel cannot be called; the
	 * translations are read past and dropped, as Directory's initialiser replaces the list.
	 */
	public FSDirectoryItem(Parcel source) {
		super(source);
		id = source.readString();
		source.createTypedArrayList(FileTranslation.CREATOR);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public abstract long getHierarchyId();
}
