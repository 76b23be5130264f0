/*
 * Base for the array-backed adapters, which keep their own list in mObjects and answer getCount
 * and getItem from it, treating null as empty. Callers replace or extend the list under mLock,
 * then call refreshList to notify views.
 */
package com.minovex.fs.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {

	protected List<T> mObjects;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected final Object mLock = new Object();
	protected final int textViewResourceId;

	public BaseArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.textViewResourceId = textViewResourceId;
	}
	
	public List<T> getData() {
		return mObjects;
	}
	
	public void setData(List<T> data) {
		synchronized (mLock) {
			mObjects = data;
		}
	}
	
	public void appendData(List<T> data) {
		synchronized (mLock) {
			if(mObjects != null) {
				// Adds to the list object last passed to setData or appendData, so the caller's
				// list grows too.
				mObjects.addAll(data);
			} else {
				mObjects = data;
			}
		}
	}
	
	public void refreshList() {
		// A non-empty list reports a change; a null or empty one invalidates the data set.
		if(mObjects != null && mObjects.size() > 0) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		return mObjects != null ? mObjects.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return mObjects != null ? mObjects.get(position) : null;
	}	
	
    @Override
    public void notifyDataSetChanged() {
    	super.notifyDataSetChanged();
    }
}
