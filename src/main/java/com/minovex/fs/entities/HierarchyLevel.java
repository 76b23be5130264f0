/*
 * Records a visited folder's id and name with the id of the folder above it, so the list can offer
 * a way back. It parcels as the inherited name, then id, then parentFolder.
 */
package com.minovex.fs.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One visited folder level; as a row of the files list it is the ".." entry leading to
 * parentFolder.
 */
public class HierarchyLevel extends FSFolderItem {

	private String id;
	private String parentFolder;

	public HierarchyLevel() {
	}

	/**
	 * Copies the directory's id and name; parentId is stored as given, null included.
	 */
	public HierarchyLevel(Directory dir, String parentId) {
		id = dir.getId();
		setName(dir.getName());
		parentFolder = parentId;
	}

	private HierarchyLevel(Parcel source) {
		// The base constructor reads the name first, matching writeToParcel, which writes it
		// through super before id and parentFolder.
		super(source);
		id = source.readString();
		parentFolder = source.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentFolder() {
		return parentFolder;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(id);
		dest.writeString(parentFolder);
	}

	public static final Parcelable.Creator<HierarchyLevel> CREATOR = new Parcelable.Creator<HierarchyLevel>() {
		@Override
		public HierarchyLevel createFromParcel(Parcel source) {
			return new HierarchyLevel(source);
		}

		@Override
		public HierarchyLevel[] newArray(int size) {
			return new HierarchyLevel[size];
		}
	};
}
