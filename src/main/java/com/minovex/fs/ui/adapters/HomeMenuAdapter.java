/*
 * Feeds the menu drawer's list with clickable items and non-clickable category headings, both
 * drawn with menu_category_item. Rows are reused through a holder in the view tag, and each row is
 * tagged with its position. The row at the active position is passed to the drawer so it can mark
 * it. setActivePosition only stores the value; the mark follows when getView next builds that row.
 */
package com.minovex.fs.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovex.fs.R;

import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

public class HomeMenuAdapter extends BaseAdapter {

	private List<MenuObject> mItems;
	private MenuDrawer mMenuDrawer;

    /**
     * -1 matches no position, so no row is marked active until a position is set.
     */
    private int mActivePosition = -1;

	public HomeMenuAdapter(MenuDrawer menuDrawer, List<MenuObject> items) {
		mItems = items;
		mMenuDrawer = menuDrawer;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public MenuObject getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// MenuItem rows are type 0 and every other MenuObject is type 1, matching the two types
		// getViewTypeCount reports, so recycled views keep their kind.
		return getItem(position) instanceof MenuItem ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only MenuItem rows respond to clicks; categories act as headings.
		return getItem(position) instanceof MenuItem;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ItemView holder = null;
		View v = convertView;
        if (v == null) {
	        v = LayoutInflater.from(mMenuDrawer.getContext()).inflate(R.layout.menu_category_item, null);
	        holder = getViewHolder(v);
	        if(holder != null) {
	        	v.setTag(holder);
	        }
        }
        
        if(holder == null) {
        	holder = (ItemView) v.getTag();
        }
        MenuObject item = getItem(position);
        if(item != null && holder != null) {
        	if(item instanceof MenuItem) {
	        	if(holder.titleView != null)
	        		holder.titleView.setText(item.mTitle);
	    		if(holder.imageView != null) {
	    			holder.imageView.setImageResource(((MenuItem) item).mIconRes);
	    		}
        	} else {
	        	if(holder.titleView != null)
	        		holder.titleView.setText(item.mTitle);
	    		if(holder.imageView != null) {
	    			// Resource 0 leaves the heading without an icon.
	    			holder.imageView.setImageResource(0);
	    		}
        	}
        }
    	// Set on every row, new or reused, so the drawer can read which position a view currently
    	// shows.
    	v.setTag(R.id.mdActiveViewPosition, position);

        if (position == getActivePosition()) {
            mMenuDrawer.setActiveView(v, position);
        }
		return v;
	}

	public int getActivePosition() {
		return mActivePosition;
	}

	public void setActivePosition(int mActivePosition) {
		this.mActivePosition = mActivePosition;
	}

    public ItemView getViewHolder(View view) {
		ItemView viewHolder = new ItemView();
        viewHolder.imageView = (ImageView) view.findViewById(R.id.list_image);
        viewHolder.titleView = (TextView) view.findViewById(R.id.title);
		return viewHolder;
	}
    
    public class ItemView
	{
        public ImageView imageView;
        public TextView titleView;
    }
    
	/**
	 * Base of the list entries. Its constructor is package-private, so only this package creates
	 * plain MenuObjects or MenuCategory headings, while MenuItem can be built anywhere.
	 */
	public static class MenuObject {
		String mTitle;
		MenuObject(String title) {
			mTitle = title;
		}
	}

	public static class MenuItem extends MenuObject {
		int mIconRes;
		public MenuItem(String title, int iconRes) {
			super(title);
			mIconRes = iconRes;
		}
	}

	public static class MenuCategory extends MenuObject {
		MenuCategory(String title) {
			super(title);
		}
	}

}
