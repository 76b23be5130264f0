package com.minovex.fs.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the rows of a files list.
 */
public abstract class FSFolderItem implements Parcelable {

	private String name;

	public FSFolderItem() {
	}

	public FSFolderItem(Parcel source) {
		// Not through readFromParcel: an override would run before the subclass's fields are set
		// up.
		name = source.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
	}

	public void readFromParcel(Parcel source) {
		name = source.readString();
	}
}
