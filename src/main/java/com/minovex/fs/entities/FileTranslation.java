/*
 * One translation of a folder: a name and a language, carried across a Parcel as two strings. The
 * private Parcel constructor reads them in the order writeToParcel writes them, and CREATOR lets a
 * list of them be rebuilt with createTypedArrayList.
 */
package com.minovex.fs.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class FileTranslation implements Parcelable {

	private String name;
	private String language;

	public FileTranslation() {
	}

	private FileTranslation(Parcel source) {
		name = source.readString();
		language = source.readString();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(language);
	}

	/**
	 * FSDirectoryItem's Parcel constructor uses this to read past a list of translations.
	 */
	public static final Parcelable.Creator<FileTranslation> CREATOR = new Parcelable.Creator<FileTranslation>() {
		@Override
		public FileTranslation createFromParcel(Parcel source) {
			return new FileTranslation(source);
		}

		@Override
		public FileTranslation[] newArray(int size) {
			return new FileTranslation[size];
		}
	};
}
