/*
 * Models one folder in a file listing. It holds translations and a list of child entries, and
 * those children may be Directory objects in turn, forming a tree. Its depth is computed
 * recursively over those children. It writes and reads its id and translations through an Android
 * Parcel, after the base class fields.
 */
package com.minovex.fs.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class Directory extends FSDirectoryItem implements Serializable {

	private ArrayList<FileTranslation> translations = new ArrayList<FileTranslation>();
	private ArrayList<FSFolderItem> children = new ArrayList<FSFolderItem>();

    public Directory() {
		super();
	}
    
    public Directory(Parcel source) {
        super(source);
    }

	public ArrayList<FileTranslation> getTranslations() {

		return translations;
	}

	public void setTranslations(ArrayList<FileTranslation> translations) {

		this.translations = translations;
	}

	@Override
	public long getHierarchyId() {
		// Concatenates id and name and widens the String hash to long, so the result always lies
		// within the int range; equal concatenations give equal ids.
		return (this.getId() + this.getName()).hashCode();
	}

	public ArrayList<FSFolderItem> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<FSFolderItem> children) {
		this.children = children;
	}

    /**
     * Returns 0 when children is null or empty; otherwise it returns 1 raised to the largest value
     * any child Directory returns. Children that are not directories count only toward that
     * initial 1.
     */
    public int getSublevelsCount() {
        int res = 0;
        if(this.children!=null && children.size()!=0) {
            res++;
            for(int i=0; i<children.size(); i++) {
                FSFolderItem fi = children.get(i);
                if(fi instanceof Directory) {
                    Directory dir = (Directory)fi;
                    int scount = dir.getSublevelsCount();
                    if(scount>res) res=scount;
                }
            }
        }
        return res;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written right after the base fields; readFromParcel must read the values back in this
        // same order.
        dest.writeString(this.getId());
        dest.writeTypedList(translations);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.setId(source.readString());
        source.readTypedList(this.translations, FileTranslation.CREATOR);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Directory createFromParcel(Parcel source) {
            return new Directory(source);
        }

        @Override
        public Directory[] newArray(int size) {
            return new Directory[size];
        }
    };
}
